/*
 * Saves a key count, a shortcut string and arbitrary strings, and reads them back with fixed
 * defaults.
 */
package app.promo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * All values live in the private "promo_info" preferences file. Writes use apply(), so they are
 * saved asynchronously.
 */
public class PromoPrefs {
    public static void saveKeys(Context context, int keys) {
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", Context.MODE_PRIVATE);
        // Because apply() updates the in-memory copy at once, a getKeys right after this call
        // already sees the new value.
        promoInfo.edit().putInt("keys", keys).apply();
    }

    public static void saveShortCut(Context context, String shortCut) {
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", Context.MODE_PRIVATE);
        promoInfo.edit().putString("shortCut", shortCut).apply();
    }

    public static int getKeys(Context context) {
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", Context.MODE_PRIVATE);
        // Returns 0 when nothing was saved.
        return promoInfo.getInt("keys", 0);
    }

    public static String getShortCut(Context context) {
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", Context.MODE_PRIVATE);
        // Missing or empty values come back as "", never null, so callers need no null check.
        String shortCut = promoInfo.getString("shortCut", "");
        if (TextUtils.isEmpty(shortCut)) {
            return "";
        }
        return shortCut;
    }

    /**
     * Shares the file with the fixed entries, so passing "keys" or "shortCut" as the key here
     * overwrites them.
     */
    public static void saveString(Context context, String key, String value){
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", Context.MODE_PRIVATE);
        promoInfo.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences promoInfo = context.getSharedPreferences("promo_info", Context.MODE_PRIVATE);
        String value = promoInfo.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }
}
