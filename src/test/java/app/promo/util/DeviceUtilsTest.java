/*
 * Checks two DeviceUtils helpers under Robolectric: reading the promo channel from an entry name
 * inside the installed APK, and building a sign by splicing an input into a rotated key and
 * hashing it. installApkWith writes a small zip into the cache directory and points the
 * application's sourceDir at it, so code that opens the APK through ApplicationInfo reads that
 * zip.
 */
package app.promo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.taldedor.sdk.open.PromApp;
import com.zalnevex.bwapp.BWApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    /** An installed APK holding the given entry. */
    public static void installApkWith(String entry) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every call writes the same base.apk, so the second installApkWith in the first test
        // replaces the entry rather than adding a second one.
        File apk = new File(app.getCacheDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            // Both entries carry no bytes, so the channel can only come from the entry name.
            zip.putNextEntry(new ZipEntry(entry));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void startReadsPromoChannelFromApk() throws Exception {
        // The part after the pyw_promo. prefix is split at the dash, so ab-12 gives ab and 12, and
        // BWApp.onCreate stores the first part as PromApp.PROMO_CODE.
        installApkWith("META-INF/pyw_promo.ab-12");
        ((BWApp) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("ab", PromApp.PROMO_CODE);
        assertArrayEquals(new String[]{"ab", "12"}, DeviceUtils.readPromoChannel(RuntimeEnvironment.getApplication()));

        installApkWith("META-INF/other.txt");
        // An APK with no matching entry yields null, not an empty array.
        assertNull(DeviceUtils.readPromoChannel(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void buildSignRotatesKeyAroundInput() {
        // CRC32("Y") % 4 == 1: "bcd" + "Y" + "a"
        assertEquals("c6b024cb0e005c68328e287289b8a0e1", DeviceUtils.buildSign("Y", "abcd"));
        // CRC32("d") % 4 == 0 is moved to 1
        assertEquals(HashUtils.hash("bcdda"), DeviceUtils.buildSign("d", "abcd"));
        // A null key gives an empty string instead of a hash.
        assertEquals("", DeviceUtils.buildSign("Y", null));
    }
}
