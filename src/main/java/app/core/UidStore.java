/*
 * Keeps a uid string in the private "bw_info" preferences file. getUid returns an empty string
 * when none has been saved.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储 uid
 */
public class UidStore {
    public static void saveUid(Context context, String uid) {
        SharedPreferences preferences = context.getSharedPreferences("bw_info", Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, but a later getUid in the same process already
        // sees the new value.
        preferences.edit().putString("uid", uid).apply();
    }

    public static String getUid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("bw_info", Context.MODE_PRIVATE);
        return preferences.getString("uid", "");
    }
}
