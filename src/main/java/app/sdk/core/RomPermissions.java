/*
 * Checks, per manufacturer, whether the app may put shortcuts on the home screen, answering with
 * the codes 0, 1 or 2. Each check reads a different source: a platform permission, an AppOps mode
 * fetched by reflection, or a row in a launcher's content provider. Failures in the last two come
 * back as 2.
 */
package app.sdk.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

/**
 * 各厂商桌面快捷方式权限：0 已开启，1 已拒绝，2 无法判断
 */
public class RomPermissions {
    public static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";

    public static int checkHuawei(Context context) {
        // Can only answer 0 or 1, never 2.
        return context.checkSelfPermission(INSTALL_SHORTCUT) == PackageManager.PERMISSION_GRANTED ? 0 : 1;
    }

    /**
     * MIUI 的快捷方式权限是 AppOps 中的 10017 项
     */
    public static int checkXiaomi(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = (int) AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(manager, 10017, Binder.getCallingUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return 0;
            }
            // Any other mode, such as MODE_ERRORED or MODE_DEFAULT, counts as unknown. So does a
            // missing method or a failed reflective call.
            return mode == AppOpsManager.MODE_IGNORED ? 1 : 2;
        } catch (Exception e) {
            return 2;
        }
    }

    public static int checkOppo(Context context) {
        return queryLauncherSetting(context, "content://settings/secure/launcher_shortcut_permission_settings");
    }

    public static int checkVivo(Context context) {
        return queryLauncherSetting(context, "content://com.bbk.launcher2.settings/favorites");
    }

    /**
     * 读取厂商桌面记录的本应用开关（"包名, 1" 为开启，"包名, 0" 为关闭），读不到时无法判断
     */
    public static int queryLauncherSetting(Context context, String uri) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            // Scans every column of every row and returns at the first cell that holds the package
            // name followed by ", 1" or ", 0". A null cursor, no matching cell, or a query that
            // throws all give 2. try-with-resources closes the cursor on every path.
            while (cursor != null && cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String value = cursor.getString(i);
                    if (value != null && value.contains(context.getPackageName() + ", 1")) {
                        return 0;
                    } else if (value != null && value.contains(context.getPackageName() + ", 0")) {
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            return 2;
        }
        return 2;
    }
}
