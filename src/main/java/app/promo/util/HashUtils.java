/*
 * Delegates to ImageCache.hashKey, so both give the same hash for a text.
 */
package app.promo.util;

import app.sdk.core.ImageCache;

public class HashUtils {
    /**
     * MD5，返回小写十六进制
     */
    public static String hash(String text) {
        return ImageCache.hashKey(text);
    }
}
