/*
 * Pins a shortcut for a promo url. The activity it opens is chosen by a class name saved in
 * PromoPrefs under that url, or by the caller's own class name when nothing matches. On success
 * the url is appended to a stored string and "success" is returned. An unsupported device, a
 * refused request or any exception gives the same prompt string, which asks the user to open
 * settings.
 */
package app.sdk.core;

import android.app.Activity;
import android.graphics.Bitmap;

import app.promo.util.PromoPrefs;

import androidx.core.content.pm.ShortcutManagerCompat;

import com.taldedor.sdk.activity.Task01;
import com.taldedor.sdk.activity.Task02;
import com.taldedor.sdk.activity.Task03;
import com.taldedor.sdk.activity.Task04;
import com.taldedor.sdk.activity.Task05;
import com.taldedor.sdk.activity.Task06;
import com.taldedor.sdk.activity.TaskStack01;
import com.taldedor.sdk.activity.TaskStack02;

public class TaskLauncher {
    public static String createShortcutForTask(Activity ctx, String gameName, String url, Bitmap icon, int screen, String gameid) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(ctx)) {
            return "未开启权限，请点击【前往设置】";
        }

        try {
            String className = ctx.getLocalClassName();
            // The url is used three ways: as the prefs key here, and below as the shortcut id and
            // its url extra.
            String taskClsName = PromoPrefs.getString(ctx, url);
            Activity task = null;
            // If the stored value is null, the switch throws a NullPointerException, which the
            // catch below turns into the prompt.
            switch (taskClsName) {
                case "Task01":
                    task = new Task01();
                    break;

                case "Task02":
                    task = new Task02();
                    break;

                case "Task03":
                    task = new Task03();
                    break;

                case "Task04":
                    task = new Task04();
                    break;

                case "Task05":
                    task = new Task05();
                    break;
                case "Task06":
                    task = new Task06();
                    break;
            }
            // Falls back on the caller's name; if neither stack name matches, task stays null and
            // createShortcut throws on it.
            if (task == null) {
                if (className.contains("TaskStack02")) {
                    task = new TaskStack02();
                } else if (className.contains("TaskStack01")) {
                    task = new TaskStack01();
                }
            }
            boolean isSuccess = ShortcutUtil.createShortcut(ctx, task, url, gameName, icon, url, screen, gameid);
            if (isSuccess) {
                String count = PromoPrefs.getShortCut(ctx);
                // Appended with no separator: a stored "ab" plus the url "cd" becomes "abcd".
                PromoPrefs.saveShortCut(ctx, count + url);
                return "success";
            }
        } catch (Exception e) {
        }
        // Reached after a false result or any caught exception, so callers cannot tell the cases
        // apart.
        return "未开启权限，请点击【前往设置】";
    }
}
