/*
 * Detects a notch, and marks windows to use it, on three vendors' systems, chosen from the
 * lowercased manufacturer name. Other manufacturers get false and no change.
 */
package lib.app.core.util;

import android.content.Context;
import android.view.Window;

/**
 * 小米、OPPO、vivo 的刘海屏适配
 */
public class NotchCompatUtil {
    public static boolean hasNotchInScreen(Context context) {
        String m = RomUtil.manufacturer();
        // Each branch reads a vendor-specific feature, class or property, partly by reflection.
        // Any failure, such as a class missing on other firmware, answers false.
        try {
            if (m.contains("oppo")) {
                return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } else if (m.contains("vivo")) {
                Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
                return (boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, 0x00000020);
            } else if (m.contains("xiaomi")) {
                Class<?> properties = Class.forName("android.os.SystemProperties");
                return (int) properties.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 小米需要标记窗口使用刘海区域，OPPO、vivo 默认即可
     */
    public static void addNotchFlag(Window window) {
        if (!RomUtil.manufacturer().contains("xiaomi")) {
            return;
        }
        try {
            // addExtraFlags is reached by reflection, so a failure on other firmware is only
            // printed.
            Window.class.getMethod("addExtraFlags", int.class).invoke(window, 0x00000100 | 0x00000200 | 0x00000400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
