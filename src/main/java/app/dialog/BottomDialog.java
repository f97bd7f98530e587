/*
 * Shows a full-width panel pinned to the bottom of the screen with a game's name and cached icon,
 * plus three buttons: one launches the web game and records that an account was added, one opens a
 * chat link, and one closes the dialog. show slides the panel up from a screen-height offset, and
 * dismiss slides it back down; the window only closes when that animation ends. panelHeight is
 * shared state between the two: slideIn stores the screen height and slideOut animates to it.
 * Layouts, styles and view ids are looked up by name at runtime through getResourceId.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.ShowInfo;
import app.sdk.core.ImageCache;
import sdk.manager.PreferencesHolder;
import sdk.manager.WebGameLauncher;

/**
 * 底部弹出的Dialog
 */
public class BottomDialog extends Dialog{

    /**
     * Screen height in pixels, stored by slideIn. It stays 0 until the first show, so a slideOut
     * before any show animates from 0 to 0.
     */
    public int panelHeight;
    public View contentPanel;
    public Activity activity;

    public String gameName, iconUrl;

    public BottomDialog(Activity activity, String gameName, String iconUrl) {
        // The style and layout are resolved by name, so the Activity's package must ship the
        // "BottomDialog" style and the "bottom_d" layout. setContentView must run before
        // bindViews, which finds its views inside that layout.
        super(activity, getResourceId(activity, "BottomDialog", "style"));
        setContentView(getResourceId(activity, "bottom_d", "layout"));
        this.gameName = gameName;
        this.iconUrl = iconUrl;
        this.activity = activity;

        setupWindow();
        bindViews();
    }

    public final void setupWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        //设置宽度为屏幕宽度，高度自适应其内容
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dialog.cancel ends in dismiss, so an outside touch also goes through the overridden
        // dismiss and plays the slide-out animation.
        setCanceledOnTouchOutside(true);
    }

    public final void bindViews() {
        contentPanel = findViewById(getResourceId(activity, "contentPanel", "id"));
        // 初始化显示内容(如果需要动态设置文本/图片)
        ImageView gameIcon = findViewById(getResourceId(activity, "game_icon", "id"));
        TextView gameNameTxt = findViewById(getResourceId(activity, "game_name", "id"));
        gameNameTxt.setText(gameName);
        gameIcon.setImageBitmap(ImageCache.getCachedBitmapByUrl(iconUrl, activity));

        // 按钮事件
        findViewById(getResourceId(activity, "but_add", "id")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCreateAccount();
                    }
                });
        findViewById(getResourceId(activity, "but_chat", "id")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openQqChat();
                    }
                });
        findViewById(getResourceId(activity, "but_dismiss", "id")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    @Override
    public void dismiss() {
        // The window is not closed here; the animation's end callback calls super.dismiss.
        // Cancelling is blocked meanwhile, so a back press or outside touch cannot start a second
        // slide-out. slideOut's end listener turns cancelling back on.
        slideOut(500);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // super.show runs first so the window is showing before the panel starts its slide.
        slideIn(500);
    }

    public final void slideOut(int duration){
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentPanel,
                "translationY", 0, panelHeight).setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls Dialog.dismiss directly and skips this class's override, which would
                // otherwise start another animation.
                BottomDialog.super.dismiss();
                setCancelable(true);
            }
        });
        anim.start();
    }

    public final void slideIn(int duration){
        // The starting offset is the full screen height, for example 1920 pixels, which puts the
        // panel below the bottom edge before it moves to 0.
        panelHeight = activity.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator.ofFloat(contentPanel, "translationY", panelHeight, 0)
                .setDuration(duration).start();
    }

    /**
     * 创建游戏账户
     */
    public void onCreateAccount() {
        WebGameLauncher.getInstance().launchWebGame(activity, new WebGameLauncher.LaunchCallback() {
            @Override
            public void onLaunched(String gameId, String gameName) {
                // Runs once the launcher reports that the game started. The slide-out starts
                // first, then the stored settings object gets its add flag set and is written
                // back.
                Toast.makeText(activity, "创建成功！", Toast.LENGTH_SHORT).show();
                dismiss();
                ShowInfo info = PreferencesHolder.getInstance().getSettings();
                info.setAdd(true);
                PreferencesHolder.getInstance().setSettings(info);
            }
        });
    }

    public static int getResourceId(Context context, String res, String type) {
        // getIdentifier returns 0 when no resource with that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(res, type, context.getPackageName());
    }

    public void openQqChat() {
        try {
            activity.startActivity(new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("mqqwpa://im/chat?sigt=YOUR_SIGT&chat_type=crm&uin=100000001&version=1&src_type=web&web_src=1&wpaType=1&assignId=405&QidianKfUin=100000002&shouldReturnToRoot=NO&env=1")));
        } catch (Exception e) {
            // Starting the chat link throws when no app handles its scheme, and this toast is
            // shown instead.
            Toast.makeText(activity, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
