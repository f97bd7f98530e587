/*
 * Maps the device maker to the value that getRomType returns. Four makers defer to checks in
 * RomPermissions, two more give 0, and every other maker gives 2. The manufacturer string is read
 * and lowercased once, when the class loads.
 */
package app.sdk.core;

import android.content.Context;
import android.os.Build;

public class RomChecker {
    public static final String manufacturer = Build.MANUFACTURER.toLowerCase();

    public static int getRomType(Context context) {
        int romType = 2;
        if (manufacturer.contains("huawei")) {
            romType = RomPermissions.checkHuawei(context);
        } else if (manufacturer.contains("xiaomi")) {
            romType = RomPermissions.checkXiaomi(context);
        } else if (manufacturer.contains("oppo")) {
            romType = RomPermissions.checkOppo(context);
        } else if (manufacturer.contains("vivo")) {
            romType = RomPermissions.checkVivo(context);
        } else if (manufacturer.contains("samsung") || manufacturer.contains("meizu")) {
            romType = 0;
        }

        return romType;
    }
}
