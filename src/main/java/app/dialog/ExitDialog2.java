/*
 * Shows a confirmation dialog with two buttons whose theme, layout and views are looked up by
 * resource name at runtime. The constructor fills the views and wires both buttons to one
 * listener. That listener dismisses the dialog and then reports cancel or confirm to the optional
 * callback.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ExitDialog2 extends FullScreenDialog {

    public Button cancelButton;
    public Button ensureButton;
    public ExitDialogListener callback;
    public TextView webTipView;

    public Activity activity;

    public ExitDialog2(Activity activity, ExitDialogListener callback) {
        // The style id is resolved before super runs, so getResourceId has to be static.
        super(activity, getResourceId(activity, "PYWTheme_Widget_Dialog", "style"));

        this.activity = activity;
        this.callback = callback;
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Resources.getIdentifier returns 0 when the app package has no resource of that name, so a
     * wrong layout or view name ends in a failure in setContentView or in a null view.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }


    public final void initViews() {
        // The content must be set before the findViewById lookups below, which search this layout.
        setContentView(getResourceId(activity, "exit", "layout"));
        cancelButton = findViewById(getResourceId(activity, "pyw_btn_exit_cancel", "id"));
        ensureButton =  findViewById(getResourceId(activity, "pyw_btn_exit_ensure", "id"));
        webTipView = findViewById(getResourceId(activity, "pyw_iv_click_web", "id"));
        webTipView.setClickable(false);

        // clickListener is set by a field initializer, which runs after super returns and before
        // the constructor calls initViews, so it is never null here.
        cancelButton.setOnClickListener(clickListener);
        ensureButton.setOnClickListener(clickListener);
        cancelButton.setText("未开启");
        ensureButton.setText("已开启");
        initTipText();
    }

    public final void initTipText() {
        String originalWebText = "检测到快捷权限未开启，\n请确认是否已经开启？";
        webTipView.setText("    " + originalWebText);
        webTipView.setClickable(false);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch dismisses first and calls back afterwards. With a null callback, a tap
            // only closes the dialog.
            if (v == cancelButton) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            } else if (v == ensureButton) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        }
    };
}
