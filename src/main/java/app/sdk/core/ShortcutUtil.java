/*
 * Builds home-screen shortcut intents that reopen a given activity class with name, url, screen
 * and game ID extras, and asks the launcher to pin them through ShortcutManagerCompat.
 * createShortcut returns false at once where pinning is unsupported. Otherwise it passes an
 * IntentSender, so that CreateBroadcastReceiver gets a broadcast with the shortcut's id, label,
 * account and game ID once the shortcut is pinned. launchShortcutActivity starts the same activity
 * directly with the same extras.
 */
package app.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import sdk.manager.BroadcastIntentFactory;
import sdk.manager.SettingsHolder;

import com.taldedor.sdk.manager.CreateBroadcastReceiver;

public class ShortcutUtil {


    /**
     * 创建快捷方式
     *
     * @param activity，上下文
     * @param targetActivity，点击快捷方式要打开的Activity
     * @param id，快捷方式ID
     * @param shortcutName，快捷方式名称
     * @param icon，快捷方式的图标
     * @param url，传给快捷方式的url
     * @param screen，传给快捷方式的screen
     * @param gameid，传给快捷方式的游戏ID
     * @return true已请求创建，false不支持
     */
    public static boolean createShortcut(Activity activity, Activity targetActivity, String id,
                                         String shortcutName, Bitmap icon, String url, int screen, String gameid) {

        // Only the class of targetActivity is used, so an instance that was never started works
        // here; a null instance throws.
        Intent shortcut = buildShortcutIntent(activity, targetActivity, shortcutName, url, icon, screen, gameid);

        if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            // Replaces the install action set in buildShortcutIntent, since a shortcut's intent
            // must carry an action.
            shortcut.setAction("android.intent.action.VIEW");
            ShortcutInfoCompat.Builder shortcutInfoBuilder = new ShortcutInfoCompat.Builder(activity, id);
            shortcutInfoBuilder.setShortLabel(shortcutName);
            shortcutInfoBuilder.setIntent(shortcut);
            shortcutInfoBuilder.setIcon(IconCompat.createWithBitmap(icon));
            ShortcutInfoCompat shortcutInfo = shortcutInfoBuilder.build();//创建快捷方式想添加的数据
            Bundle bundle = new Bundle();
            bundle.putString("extra_id", id);
            bundle.putString("extra_label", shortcutName);
            // Account and game ID come from the shared SettingsHolder config at request time, not
            // from the gameid argument.
            bundle.putString("account", SettingsHolder.getInstance().getConfig().getAccount());
            bundle.putString("gameid", SettingsHolder.getInstance().getConfig().getGameId());
            IntentSender intentSender = BroadcastIntentFactory.INSTANCE.createBroadcastIntentSender(activity, "com.shortcut.core.normal_create", CreateBroadcastReceiver.class, bundle);
            // True means the request reached the launcher, not that the user accepted it; the
            // broadcast shows whether pinning happened.
            return ShortcutManagerCompat.requestPinShortcut(activity, shortcutInfo, intentSender);
        }
        return false;
    }


    public static Intent buildShortcutIntent(Activity activity, Activity targetActivity, String shortcutName, String url, Bitmap icon, int screen, String gameid) {
        //创建能转到activity中的intent
        Intent shortcutIntent = new Intent(activity, targetActivity.getClass());
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        // This second setAction overwrites the first, so the intent leaves with the install action
        // until createShortcut replaces it.
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // 设置重复添加标识
        shortcutIntent.putExtra("duplicate", false);

        // 设置名字
        shortcutIntent.putExtra("name", shortcutName);
        // These extra keys match the ones in launchShortcutActivity, so the target activity reads
        // the same keys whether it is opened from the shortcut or launched directly.
        shortcutIntent.putExtra("screen", screen);
        shortcutIntent.putExtra("url", url);
        //参数的设置，点击快捷方式时传递出去
        shortcutIntent.putExtra("gameID", gameid);


        return shortcutIntent;
    }


    /**
     * 带上快捷方式的参数启动目标activity
     *
     * @param activity，上下文
     * @param targetActivity，要启动的activity
     * @param shortcutName，快捷方式名称
     * @param url，传递的url
     * @param screen，传递的screen
     * @param gameid，传递的游戏ID
     */
    public static void launchShortcutActivity(Activity activity, Activity targetActivity, String shortcutName, String url, int screen, String gameid) {
        Intent intent = new Intent(activity, targetActivity.getClass());
        intent.putExtra("name", shortcutName);
        intent.putExtra("url", url);
        intent.putExtra("screen", screen);
        intent.putExtra("gameID", gameid);

        // Only the class of targetActivity is used to start a new instance with these extras.
        activity.startActivity(intent);

    }
}
