/*
 * Walks three activities in order, each built from the intent the one before it started, waiting
 * between them by polling the started-intent queue for the expected class. show prints the visible
 * texts of the screen and of any showing dialog, then draws both into one bitmap; collect walks
 * the view tree depth first to gather those texts.
 */
package com.zalnevex.bwapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnevex.bwapp.activity.LauncherActivity;
import com.zalnevex.bwapp.activity.MainActivity;
import com.zalnevex.bwapp.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import support.Host;

/**
 * The start: runs the app as a user does, from LauncherActivity to MainActivity, against the
 * stand-in server, printing each screen and writing a PNG of it under target/screens. It does
 * the host's part only: starting the activities the app asks for and reporting the top task.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("1-launcher", launcher, agreement);

        // LauncherActivity shows the agreement dialog on start; tapping its confirm button is what
        // leads to StartActivity.
        agreement.findViewById(Host.id(launcher, "dialog_sure")).performClick();
        Intent next = waitForStart(StartActivity.class);
        show("2-launcher-after-agree", launcher, null);

        Activity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        // Registering StartActivity as the top task gives the ActivityManager shadow one task to
        // report while the splash runs.
        reportTopActivity(start);
        show("3-splash", start, null);

        next = waitForStart(MainActivity.class);
        show("4-splash-end", start, null);

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.runUntil(() -> false == main.isFinishing(), 5);
        show("5-main", main, ShadowDialog.getLatestDialog());
    }

    /** The system reports the given activity as the top of its task. */
    public static void reportTopActivity(Activity activity) {
        // Only topActivity is filled in; the other RunningTaskInfo fields keep their defaults.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, activity.getClass());
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    public static Intent waitForStart(Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        Host.runUntil(() -> {
            // Intents for other classes are taken off the queue and dropped while polling, so a
            // screen started before the awaited one is not returned later.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(screen.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        }, 60);
        return started[0];
    }

    public static void show(String name, Activity activity, Dialog dialog) throws Exception {
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("   screen: " + texts);
        if (dialog != null && dialog.isShowing()) {
            texts.clear();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("   dialog " + dialog.getClass().getSimpleName() + ": " + texts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        // Math.max keeps each side at least one pixel, since createBitmap rejects a zero width or
        // height, which a view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // The dialog is centred by shifting the canvas by half the size difference: a 1080 by
            // 1920 screen with a 900 by 600 dialog draws it at 90, 660.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void collect(View view, List<String> out) {
        // An invisible view skips its whole subtree, so texts inside hidden containers are never
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, and a WebView is listed by the last URL loaded into it.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.webkit.WebView) {
            out.add("WebView " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
