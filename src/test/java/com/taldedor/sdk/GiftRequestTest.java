/*
 * Tests the FrTip gift screen: its layout for each orientation value, the step 3 log it sends on
 * open, the gift code request and the message shown when the request is refused. The setup inits
 * with one game, stores an account for it, clears backend records and sets the static
 * FrTip.orientation before building the activity, because the screen reads that value when it is
 * created.
 */
package com.taldedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.sdk.activity.FrTip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.AccountInfo;
import app.dialog.GiftCodeDialog;
import sdk.manager.SettingsHolder;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class GiftRequestTest {
    public FrTip tip;

    @Before
    public void initSdkAndOpenGiftScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PromoSdkInitTest.init(activity, "12051");
        SettingsHolder.getInstance().setConfig(new AccountInfo("u100", "acc100", "12051", "ch"));
        Host.backend("/__reset");
        // Value 2 yields a portrait screen with a vertical gift layout, and 1 a landscape screen
        // with a horizontal layout, as the first test checks.
        FrTip.orientation = 2;
        tip = Robolectric.buildActivity(FrTip.class).setup().get();
    }

    @Test
    public void layoutFollowsOrientationAndStep3IsLogged() throws Exception {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tip.getRequestedOrientation());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) tip.giftImage.getParent()).getOrientation());
        Host.runUntil(() -> Host.records("/ApiTgSdk/addTgStepBehaviorLog").size() == 1, 30);
        assertEquals("3", Host.records("/ApiTgSdk/addTgStepBehaviorLog").get(0).getString("log_type"));

        // The static value has to change before the second activity is built; the first one keeps
        // its portrait layout.
        FrTip.orientation = 1;
        FrTip landscape = Robolectric.buildActivity(FrTip.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) landscape.giftImage.getParent()).getOrientation());
        java.util.ArrayList<android.view.View> back = new java.util.ArrayList<>();
        // The back control is found by its 返回 text, as no field refers to it.
        landscape.getWindow().getDecorView().findViewsWithText(back, "返回", android.view.View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        assertTrue(landscape.isFinishing());
    }

    @Test
    public void giftCodeReachesDialogAndClipboard() {
        // getGift is called directly with a null view; the request runs in the background, so the
        // test waits for the code dialog.
        tip.getGift(null);
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftCodeDialog, 30);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(tip.getResId("libao", "id"))).getText().toString();
        assertTrue(text, text.startsWith("礼包码:GC12051-"));
        ClipboardManager clipboard = (ClipboardManager) tip.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the code without its 礼包码: label, so the text after that prefix must
        // match exactly.
        assertEquals(text.substring("礼包码:".length()), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the device log shows no account or user id
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("px")) {
            // Both the account name and the user id of the stored account are checked against
            // every entry logged under the px tag.
            assertTrue(item.msg, !item.msg.contains("acc100") && !item.msg.contains("u100"));
        }
    }

    @Test
    public void refusedRequestToastsServerMessage() {
        // With an empty user id the request is refused, and the toast carries the message text
        // from the reply rather than a fixed one.
        SettingsHolder.getInstance().setConfig(new AccountInfo("", "acc", "12051", "ch"));
        tip.getGift(null);
        Host.runUntil(() -> "请先登录游戏".equals(ShadowToast.getTextOfLatestToast()), 30);
    }
}
