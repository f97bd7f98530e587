/*
 * Groups devices by lowercased manufacturer name, so the substring checks ignore case.
 */
package lib.app.core.util;

import android.os.Build;

public class RomUtil {
    public static String manufacturer() {
        return Build.MANUFACTURER.toLowerCase();
    }

    /**
     * 华为刘海屏，由 NotchScreenUtil 处理
     */
    public static boolean isNotchRom() {
        return manufacturer().contains("huawei");
    }

    /**
     * 小米、OPPO、vivo 刘海屏，由 NotchCompatUtil 处理
     */
    public static boolean isNotchCompatRom() {
        // Any manufacturer name containing one of the three strings matches.
        String m = manufacturer();
        return m.contains("xiaomi") || m.contains("oppo") || m.contains("vivo");
    }
}
