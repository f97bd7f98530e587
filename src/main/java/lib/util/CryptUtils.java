/*
 * Decrypts bytes with a new DesCipher on each call; its exceptions propagate to callers.
 */
package lib.util;

import app.sdk.core.DesCipher;

/**
 * 接口响应体解密
 */
public class CryptUtils {
    public static byte[] decrypt(byte[] data) throws Exception {
        return new DesCipher().decrypt(data);
    }
}
