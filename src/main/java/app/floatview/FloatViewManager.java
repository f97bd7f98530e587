/*
 * Keeps one process-wide floating button over an activity's window and opens RoundMenuDialog with
 * the given games when it is tapped. show(games, activity) must come first, because it builds the
 * button and stores it in floatView. show(), hide() and destroy() then act on that view, and do
 * nothing before it exists or after destroy(). A later show(games, activity) removes the old
 * button first, so at most one is ever attached.
 */
package app.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldedor.sdk.open.GameInfo;
import com.taldedor.sdk.open.OnClickFloatView;

import app.dialog.RoundMenuDialog;

import java.util.List;

/**
 * 游戏悬浮按钮：点击后弹出圆形游戏菜单
 */
public class FloatViewManager {
    public static FloatViewManager INSTANCE = new FloatViewManager();
    public View floatView;
    public OnClickFloatView clickListener;

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public void setClickListener(OnClickFloatView clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 在 activity 上显示悬浮按钮，替换之前的按钮
     */
    public void show(final List<GameInfo> games, final Activity activity) {
        // Detaching the previous button first keeps repeated calls, even from different
        // activities, from stacking buttons.
        destroy();
        TextView button = new TextView(activity);
        button.setText("游戏");
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFFE65100);
        // Side length in pixels of a 48dp square; at density 2.0 this is 96.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        button.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClickSuccess(0);
            }
            v.setVisibility(View.GONE);
            // The button stays hidden while the dialog is open. The callback passed here makes it
            // visible again, at whatever point RoundMenuDialog runs it.
            RoundMenuDialog dialog = new RoundMenuDialog(activity, games, () -> v.setVisibility(View.VISIBLE));
            dialog.show();
            dialog.expandMenu();
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(button,
                new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        floatView = button;
    }

    public void show() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
