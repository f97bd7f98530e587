/*
 * Wraps AES/CBC so that the key string's bytes serve as both the AES key and the IV, with
 * Base64Codec for the text form. encrypt zero-pads, encrypts, Base64-encodes and then URL-encodes.
 * decrypt Base64-decodes, decrypts and strips NUL chars, so it undoes encrypt only after the
 * caller has URL-decoded the text.
 */
package app.core;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.net.URLEncoder;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * The key must give 16 bytes, because the same bytes form the IV and CBC needs a 16-byte IV.
     * Any failure, such as a wrong key length or malformed Base64, prints the trace and returns
     * null.
     */
    public static String decrypt(String text, String key) {

        byte[] ivBytes = key.getBytes();

        try {
            IvParameterSpec ivspec = new IvParameterSpec(ivBytes);
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");

            // ISO-8859-1 turns each char into one byte, so ASCII Base64 text reaches the decoder
            // unchanged.
            byte[] textBytes = text.getBytes("ISO-8859-1");

            byte[] btxts = Base64Codec.decode(textBytes);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

            byte[] b = cipher.doFinal(btxts);
            String rs = new String(b);
            // Removes every NUL char, including the zero bytes that encrypt appends to fill the
            // last block.
            rs = rs.replaceAll("\0", "");
            return rs;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * On any failure it prints the trace and returns an empty string, not null.
     */
    public static String encrypt(String text, String key){
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(key.getBytes("UTF-8"));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            // Runs on every call, and Security.addProvider returns -1 without change when the
            // provider is already installed.
            Security.addProvider(new BouncyCastleProvider());
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blocksize = cipher.getBlockSize();
            byte[] dataBytes = text.getBytes();
            int plaintextLength = dataBytes.length;
            // NoPadding needs whole blocks, so the length is rounded up and filled with zero
            // bytes: 20 bytes with a 16-byte block become 32, while 16 bytes stay 16.
            if (plaintextLength % blocksize != 0) {
                plaintextLength = plaintextLength + (blocksize - (plaintextLength % blocksize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(plaintext);
            String result = new String(Base64Codec.encode(encrypted));
            return URLEncoder.encode(result, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
