/*
 * Transparent dialog hosting a RoundMenu filled with GameInfo entries. Clicking the centre
 * collapses the menu and closes the dialog. Clicking the entry named "游戏客服" opens a
 * customer-service chat link; any other entry collapses the menu, launches the game through
 * GameLauncher, logs step 2 for it and closes. Every close goes through the overridden dismiss,
 * which then notifies the optional DismissListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.taldedor.sdk.floatView.RoundMenu;
import com.taldedor.sdk.open.GameInfo;

import app.network.BaseParams;
import app.promo.request.StepLogRequest;
import sdk.manager.GameLauncher;

import java.util.List;

public class RoundMenuDialog extends Dialog{

    public Context context;
    public RoundMenu menu;
    public DismissListener listener;

    public RoundMenuDialog(Context context, List<GameInfo> list, final DismissListener listener) {
        // Style and layout are looked up by name in the context's package.
        super(context,context.getResources().getIdentifier("transparent_dialog", "style", context.getPackageName()));
        this.context = context;
        this.listener = listener;
        setContentView(context.getResources().getIdentifier("float_dialog","layout",context.getPackageName()));
        setCanceledOnTouchOutside(false);
        menu = findViewById(getResourceId("round_menu","id"));
        menu.setData(list);
        menu.setOnMenuCenterClickListener(
                new RoundMenu.OnMenuCenterClickListener() {
                    @Override
                    public void onCenterClick() {
                        menu.collapse();
                        dismiss();
                    }
                });
        menu.setOnMenuItemClickListener(
                new RoundMenu.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(View v, GameInfo item) {
                        // Matched on the display name. That entry leaves the menu open and the
                        // dialog showing.
                        if(item.getAppName().equals("游戏客服")){
                            openCustomerService();
                        }else {
                            menu.collapse();
                            GameLauncher.getInstance();
                            // The context is cast to Activity, so this dialog must be built with
                            // an Activity for game entries to launch.
                            GameLauncher.launch((Activity) context, item);
                            reportLaunch(2, item);
                            dismiss();
                        }
                    }
                });
    }

    public void expandMenu() {
        menu.expand(true, 300);
    }

    @Override
    public void dismiss() {
        // The listener is called after the window is removed, for centre clicks, game launches and
        // any other dismiss.
        super.dismiss();
        if (listener != null){
            listener.onDismiss();
        }
    }

    public void reportLaunch(int stepId, GameInfo info){
        // The step log's result is ignored, because the callback does nothing.
        new StepLogRequest(){
            @Override
            public void callback(BaseParams result) {

            }
        }.logStepForGame(stepId, info);
    }

    public void openCustomerService() {
        try {
            context.startActivity(new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("mqqwpa://im/chat?sigt=YOUR_SIGT&chat_type=crm&uin=100000001&version=1&src_type=web&web_src=1&wpaType=1&assignId=405&QidianKfUin=100000002&shouldReturnToRoot=NO&env=1")));
        }catch (Exception e){
            // Shown when no app can open the chat link.
            Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
    public int getResourceId(String name,String type) {
        // Prints a stack trace for a missing name and still returns 0.
        if (context.getResources().getIdentifier(name, type, context.getPackageName()) == 0) {
            try {
                throw new Exception("can not find resources id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public interface DismissListener{
        void onDismiss();
    }
}
