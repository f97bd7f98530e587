/*
 * Opens the system settings page for this app; no shortcut is made here.
 */
package app.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的设置页，用户在此开启桌面快捷方式权限
 */
public class ShortcutCreator {
    public final Context context;

    public ShortcutCreator(Context context) {
        this.context = context;
    }

    public void create() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Required when context is not an activity, because starting an activity from such a
        // context without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
