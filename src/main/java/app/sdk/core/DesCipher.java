/*
 * Builds a pair of DES ciphers from a string key and turns hex strings into decrypted text. The
 * key's bytes are cut or zero-padded to the eight bytes DES takes, and both ciphers share that
 * key. decryptHex first turns two hex digits into each byte, then decrypts the result.
 */
package app.sdk.core;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    public static String defaultKey = "default_secret_key";
    public Cipher encryptCipher = null;
    public Cipher decryptCipher = null;


    public static byte[] hexToBytes(String hex) throws Exception {
        byte[] d = hex.getBytes();
        int len = d.length;
        byte[] d2 = new byte[len / 2];
        // The input must have an even length, because each step reads two characters starting at
        // i.
        for (int i = 0; i < len; i += 2) {
            String s = new String(d, i, 2);
            // Example: "1f" parses to 31; "ff" parses to 255, which the byte cast stores as -1.
            d2[i / 2] = (byte) Integer.parseInt(s, 16);
        }
        return d2;
    }

    public String decryptHex(String hex) throws Exception {
        return new String(this.decrypt(hexToBytes(hex)));
    }

    public DesCipher() throws Exception {
        this(defaultKey);
    }

    public DesCipher(String strKey) {
        try {
            Key key = this.getKey(strKey.getBytes());
            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public byte[] decrypt(byte[] arrB) throws Exception {
        return decryptCipher.doFinal(arrB);
    }

    public final Key getKey(byte[] arrBTmp) throws Exception {
        byte[] arrB = new byte[8];
        // Example: a 3-byte key fills the first three slots and leaves five zeros, while a longer
        // key keeps only its first eight bytes.
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }
        return new SecretKeySpec(arrB, "DES");
    }


}
