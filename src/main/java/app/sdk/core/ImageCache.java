/*
 * Keeps downloaded images as PNG files in the app cache directory, naming each file by the MD5 of
 * a key string. cacheImage checks for a decodable file first and starts a Glide download, scaled
 * to 100 by 100, only when there is none. The download callback writes the bitmap later, on its
 * own schedule. getCachedBitmapByUrl reads the same directory back, so it finds an image only if
 * the string it hashes equals the name used when caching.
 */
package app.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 将图片缓存到指定文件夹
 */
public class ImageCache {
    /**
     * Uppercase hex digits, indexed by a nibble value from 0 to 15; hashKey lowercases the result.
     */
    public static char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static void cacheImage(final Context context, final String imageUrl, String imageName) {
        String hashed = hashKey(imageName);
        final String filePath = context.getCacheDir().getAbsolutePath() + File.separator + hashed;
        // A file that exists but cannot be decoded also gives null here, so the image is
        // downloaded again and the file overwritten.
        if (getCachedBitmap(filePath, context) != null) {
            return;
        }
        //web imageLoader loader
        downloadImage(context, imageUrl, filePath);
    }

    public static void downloadImage(final Context context, final String imageUrl, final String filePath) {
        // Returns at once; the file is written only when Glide delivers the bitmap, and nothing is
        // written if the load fails.
        BitmapTypeRequest<String> asBitmap = Glide.with(context)
                .load(imageUrl)
                .asBitmap();
        asBitmap.override(100, 100);
        asBitmap.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                saveBitmap(resource, filePath, Bitmap.CompressFormat.PNG);
            }
        });
    }

    public static Bitmap getCachedBitmap(String filePath, Context context) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        // decodeFile returns null for a file it cannot decode, so callers treat that the same as a
        // missing file.
        return BitmapFactory.decodeFile(filePath);
    }

    public static Bitmap getCachedBitmapByUrl(String imageUrl, Context context) {
        String hashed = hashKey(imageUrl);
        String filePath = context.getCacheDir().getAbsolutePath() + File.separator + hashed;
        return getCachedBitmap(filePath, context);
    }

    public static boolean saveBitmap(Bitmap bmp, String filename, Bitmap.CompressFormat format) {
        if (bmp == null || TextUtils.isEmpty(filename)) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            // Opening with append set to false replaces any earlier file at the same path.
            fos = new FileOutputStream(filename, false);
            // The result of compress is not checked, so a true return means the file was opened
            // and closed, not that encoding succeeded.
            bmp.compress(format, 100, fos);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String hashKey(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            // MD5 yields 16 bytes, so the file name is 32 lowercase hex characters.
            cacheKey = toHex(digest.digest()).toLowerCase();
        } catch (final Exception e) {
            cacheKey = "";
        }
        return cacheKey;
    }

    public static String toHex(byte[] data) throws Exception {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // The masks keep sign bits out. Example: byte 0x3C gives high nibble 3 and low nibble
            // 12, which append "3C"; byte -1 gives 15 and 15, which append "FF".
            r.append(HEX_CHARS[(data[i] & 0xf0) >>> 4]);
            r.append(HEX_CHARS[data[i] & 0xf]);
        }
        return r.toString();
    }
}
