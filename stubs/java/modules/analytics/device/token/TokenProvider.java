/*
 * Stand-in for the device token SDK (not served by any registry): one random id per install, kept
 * in preferences.
 */
package modules.analytics.device.token;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TokenProvider {
    public static String getDeviceToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_token", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
