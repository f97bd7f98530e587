package app.promo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * All values live in the "promo_info" preferences file, where mode 0 is MODE_PRIVATE. Writes use
 * apply(), so they are saved asynchronously.
 */
public class PromoPrefs {
    public static void saveKeys(Context context, int keys) {
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", 0);
        promoInfo.edit().putInt("keys", keys).apply();
    }

    public static void saveShortCut(Context context, String shortCut) {
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", 0);
        promoInfo.edit().putString("shortCut", shortCut).apply();
    }

    public static int getKeys(Context context) {
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", 0);
        // Defaults to 0 when nothing has been saved.
        return promoInfo.getInt("keys", 0);
    }

    public static String getShortCut(Context context) {
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", 0);
        String shortCut = promoInfo.getString("shortCut", "");
        // A missing or null stored value comes back as an empty string, never null.
        if (TextUtils.isEmpty(shortCut)) {
            return "";
        }
        return shortCut;
    }

    /**
     * Uses the same file as the fixed keys, so passing "keys" or "shortCut" overwrites those
     * entries. A string under "keys" then makes getInt throw.
     */
    public static void saveString(Context context, String key, String value){
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", 0);
        promoInfo.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", 0);
        String value = promoInfo.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }
}
