/*
 * Full-screen confirmation dialog asking whether to quit the game, with a cancel button and a
 * confirm button. Both buttons share one click listener that tells them apart by reference, closes
 * the dialog and then reports the choice to the optional ExitDialogListener. The content layout is
 * set and the views are bound inside the constructor, so the dialog is ready as soon as it is
 * built.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ExitDialog extends FullScreenDialog {

    public TextView hintText;
    public Button cancelButton;
    public Button confirmButton;

    public Activity activity;
    public ExitDialogListener listener;

    public ExitDialog(Activity activity, ExitDialogListener listener) {
        // The theme is resolved by name in the host app's package; 0 is passed on if no such style
        // exists.
        super(activity, getResourceId(activity, "PYWTheme_Widget_Dialog", "style"));
        this.activity =activity;
        this.listener = listener;
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    public static int getResourceId(Context context, String res, String type) {
        return context.getResources().getIdentifier(res, type, context.getPackageName());
    }

    public final void initViews() {
        setContentView(getResourceId(activity, "exit", "layout"));
        cancelButton = findViewById(getResourceId(activity, "pyw_btn_exit_cancel", "id"));
        confirmButton = findViewById(getResourceId(activity, "pyw_btn_exit_ensure", "id"));
        hintText = findViewById(getResourceId(activity, "pyw_iv_click_web", "id"));
        // The hint is display text only; setHintText makes it non-clickable again after writing
        // the text.
        hintText.setClickable(false);
        // 为按钮绑定监听器
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        //显示提示文字
        setHintText();
    }

    public final void setHintText() {
        hintText.setText("是否确认退出游戏？");
        hintText.setClickable(false);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are compared by identity against the fields, so initViews must assign them
            // before any click. Any other view using this listener does nothing.
            if (v == cancelButton) {
                dismiss();
                // The dialog closes first in both branches. A null listener only means the choice
                // is not reported.
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (v == confirmButton) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }
    };
}
