/*
 * Robolectric tests of BottomShareDialog's share buttons and of the storage permission step behind
 * the picture share. Each test opens the dialog on a new activity. tap presses a dialog button by
 * its resource name. answer plays the system permission dialog: it checks the request intent and
 * feeds a result back.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.permission.PermissionException;
import app.permission.PermissionHelper;
import app.promo.dialog.BottomShareDialog;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    public static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public Activity activity;

    @Before
    public void openShareDialog() {
        // Marks external storage as mounted before the dialog is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the static path was taken in an earlier test, whose storage folder is gone
        ShareHelper.picDirPath = ShareHelper.picDirPath.replaceFirst("^.*/external-cache", Environment.getExternalStorageDirectory().getAbsolutePath());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BottomShareDialog(activity, "来玩暗影西游").show();
    }

    public void tap(String id) {
        ShadowDialog.getLatestDialog().findViewById(Host.id(activity, id)).performClick();
        Host.runUntil(() -> true, 1);
    }

    /** The user answers the system's permission dialog. */
    public void answer(int result) {
        // The permission request appears as a started activity with the platform's request action,
        // naming only the storage permission.
        Intent ask = Host.nextStarted(5);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertEquals(STORAGE, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Hands the answer back to the activity as if the system dialog had returned it.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, answer);
        Host.runUntil(() -> true, 1);
    }

    @Test
    public void weChatGetsTheText() {
        // but_chat needs no permission, so its share intent starts right away with the dialog's
        // text.
        tap("but_chat");
        Intent share = Host.nextStarted(5);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals("来玩暗影西游", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void momentsShareThePictureOnceStorageIsGranted() {
        tap("but_add");
        // but_add asks for storage first. Only after a grant does the picture share start, with a
        // FileProvider URI ending in share_pic.jpg and the text under Kdescription.
        answer(PackageManager.PERMISSION_GRANTED);
        Intent share = Host.nextStarted(5);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.youqu.xinghun.fileprovider", picture.getAuthority());
        assertTrue(picture.getPath().endsWith("share_pic.jpg"));
        assertEquals("来玩暗影西游", share.getStringExtra("Kdescription"));
    }

    @Test
    public void momentsRefusedWhenStorageIsDenied() {
        tap("but_add");
        // A denial shows a toast and starts no further activity.
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("未获取到权限，无法分享到朋友圈！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test(expected = PermissionException.class)
    public void undeclaredPermissionThrows() {
        // CAMERA is not requested in the test manifest, so request throws before asking.
        PermissionHelper.with(activity).request(new String[]{"android.permission.CAMERA"});
    }
}
