/*
 * Base dialog that ties itself to its owner Activity and, from KitKat on, sets the full-screen
 * window flag when created, which hides the status bar behind the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * 支持全屏显示的Dialog
 */
public abstract class FullScreenDialog extends Dialog{

    public FullScreenDialog(Activity activity, int theme){
        super(activity, theme);
        setOwnerActivity(activity);
    }

    public final void applyFullScreen(){
        // Below API 19 the window keeps its default flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            //不适配沉浸式的低版本
            return;
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is in place before the rest of the dialog's
        // creation runs.
        applyFullScreen();
        super.onCreate(savedInstanceState);
    }
}
