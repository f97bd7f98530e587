/*
 * Collects device, package and signing helpers used by the promo requests. buildSign and
 * generateRandomId produce the tid and sign pair that the requests send. getDeviceId combines a
 * telephony id, the OAID or a build-derived id with the Android id and caches the result in a
 * static field. The remaining methods read the package version, orientation, OS release and a
 * channel tag embedded in the APK's META-INF entry names, or launch an external scan screen.
 */
package app.promo.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.taldedor.sdk.open.PromApp;

import app.permission.PermissionHelper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceUtils {
    /**
     * Set by getDeviceId; once it is non-empty, later calls return it without querying system
     * services.
     */
    public static String cachedDeviceId;

    /**
     * Rotates the key at a position chosen by the CRC32 of the tid, inserts the tid at the seam,
     * then hashes and lowercases the result. For example, key "abcd" with a CRC of 6 gives pos 2,
     * so the hashed text is "cd" + tid + "ab".
     */
    public static String buildSign(String tid, String key) {
        if (key == null) {
            return "";
        }

        CRC32 crc32 = new CRC32();
        crc32.update(tid.getBytes());

        long value = crc32.getValue();

        int pos = (int) (Math.abs(value) % key.length());

        // Position 0 would leave the key unrotated, so it is moved to 1; for a key of length 4, a
        // CRC of 8 therefore yields "bcd" + tid + "a".
        if (pos == 0) {
            pos = 1;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(key.substring(pos, key.length()));
        sb.append(tid);
        sb.append(key.substring(0, pos));
        key = sb.toString();

        return HashUtils.hash(key).toLowerCase();
    }

    /**
     * Builds a pseudo id from "IM" plus the last decimal digit of the length of each of thirteen
     * Build fields, so a BRAND of length 12 contributes 2; the result is always 15 characters.
     */
    public static String buildBuildInfoId(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("IM");
        sb.append(Build.BOARD.length() % 10);
        sb.append(Build.BRAND.length() % 10);
        sb.append(Build.CPU_ABI.length() % 10);
        sb.append(Build.DEVICE.length() % 10);
        sb.append(Build.DISPLAY.length() % 10);
        sb.append(Build.HOST.length() % 10);
        sb.append(Build.ID.length() % 10);
        sb.append(Build.MANUFACTURER.length() % 10);
        sb.append(Build.MODEL.length() % 10);
        sb.append(Build.PRODUCT.length() % 10);
        sb.append(Build.TAGS.length() % 10);
        sb.append(Build.TYPE.length() % 10);
        sb.append(Build.USER.length() % 10);
        return sb.toString();
    }

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            StringBuilder builder = new StringBuilder();

            // The telephony device id is read only with READ_PHONE_STATE; without it, the first
            // segment falls back to the OAID or, when that is empty, to the build-derived id.
            if (PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                cachedDeviceId = tm.getDeviceId();
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            String buildInfoId = TextUtils.isEmpty(PromApp.getOAID()) ? buildBuildInfoId(context) + "|" : PromApp.getOAID() + "|";

            // The result is the first segment plus "|", then the Android id plus "|" when there is
            // one, giving the form id|androidId|.
            builder.append(cachedDeviceId != null ? cachedDeviceId + "|" : buildInfoId);
            builder.append(androidId == null ? "" : (androidId + "|"));
            cachedDeviceId = builder.toString();
            return cachedDeviceId;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // On any exception, the two-separator string "||" is returned in place of an id.
        return "||";
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Null when the package lookup fails; getVersionCode turns that into 0.
        return pi;
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        int versionCode = 0;
        if (pi != null) {
            versionCode = pi.versionCode;
        }
        return versionCode;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String generateRandomId() {
        UUID uuid = UUID.randomUUID();
        // Takes the first 16 hex characters of a random UUID with its hyphens removed; the
        // requests use this as the tid.
        return uuid.toString().replaceAll("-", "").substring(0, 16);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 从 META-INF 中 pyw_promo 文件的文件名读取推广渠道字段
     *
     * @param context 程序上下文
     * @return 推广渠道
     */
    public static String[] readPromoChannel(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String promoChannel = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entrys = zipfile.entries();
            while (entrys.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entrys.nextElement();
                String entryName = entry.getName();
                // Matches the first entry whose name contains the META-INF/pyw_promo path; the
                // entry's contents are never read.
                if (entryName.contains("META-INF/pyw_promo")) {
                    promoChannel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) zipfile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(promoChannel)) {
            return null;
        }
        // Takes the text after the last dot and splits it on hyphens, so an entry named
        // META-INF/pyw_promo.a-b yields ["a", "b"]; when no entry matches, the method has already
        // returned null.
        return promoChannel.substring(promoChannel.lastIndexOf(".") + 1, promoChannel.length()).split("-");
    }

    /**
     * 打开qq扫码界面
     *
     * @param activity activity
     * @param qq_code  二维码参数 k
     */
    public static boolean openQqScan(Activity activity, String qq_code) {
        Intent intent = new Intent();
        // The scan code is appended after an already URL-encoded page address inside a
        // custom-scheme URI; qq_code itself is not encoded.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=" + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" +qq_code));
        // Returns false when starting the intent throws, for example when no app handles the URI.
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
