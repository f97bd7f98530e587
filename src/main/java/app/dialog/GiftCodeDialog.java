/*
 * Shows a gift code and copies it to the clipboard as soon as the dialog is built, before show is
 * called. The theme, layout and views are resolved by resource name. Its back view reports to the
 * caller's BackCallback and then closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class GiftCodeDialog extends FullScreenDialog {

    public Activity activity;

    public interface BackCallback {
        void onBack();
    }

    /**
     * callback must be non-null, since the back click calls it without a check. giftCode is shown
     * after a fixed prefix and is copied as given.
     */
    public GiftCodeDialog(Activity activity, String giftCode, final BackCallback callback) {
        super(activity, getResourceId(activity, "PYWTheme_Widget_Dialog", "style"));

        this.activity = activity;
        int giftCodeViewId = activity.getResources().getIdentifier("tip", "layout", this.activity.getPackageName());
        setContentView(giftCodeViewId);
        findViewById(activity.getResources().getIdentifier("back", "id", this.activity.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog showing.
                callback.onBack();
                dismiss();
            }
        });
        TextView textView = findViewById(activity.getResources().getIdentifier("libao", "id", this.activity.getPackageName()));
        textView.setText("礼包码:" + giftCode);
        copyToClipboard(giftCode);

        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    public void show() {
        super.show();
    }

    public final void copyToClipboard(String text) {
        // Replaces the clipboard's primary clip with a plain-text clip labelled "text", then shows
        // a short toast.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this.activity, "温馨提示礼包码已复制\n请前往游戏内兑换领取", Toast.LENGTH_SHORT).show();
    }
}
