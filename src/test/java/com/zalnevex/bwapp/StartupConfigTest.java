/*
 * Tests how LauncherActivity handles the server's init reply after the agreement was accepted
 * earlier. A good reply fills GameListManager and the BWApp splash seconds, ad seconds and drama
 * url, and then starts StartActivity. A failed or incomplete reply only shows the init failure
 * toast. @Before stores the agreement flag and clears the game list, so each launch sends its own
 * init request.
 */
package com.zalnevex.bwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zalnevex.bwapp.activity.LauncherActivity;
import com.zalnevex.bwapp.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.manager.GameListManager;
import app.model.GameInfo2;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {

    @Before
    public void agreedBefore() {
        // commit writes synchronously, so the flag is in place before the launcher reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE)
                .edit().putBoolean("userAgreementResult", true).commit();
        // A null list makes the launcher fetch its games instead of using those left by another
        // test.
        GameListManager.getInstance().setGameList(null);
    }

    @Test
    public void initReplyGivesGamesSecondsAndDramaUrlThenSplash() {
        Host.backend("/__reset");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Waits up to 30 seconds for the network reply and the start that it triggers.
        Intent splash = Host.nextStarted(30);

        assertEquals(StartActivity.class.getName(), splash.getComponent().getClassName());
        // The reply gives eight games, one fewer than Host.ALL_IDS lists, with 12051 and its promo
        // image first.
        assertEquals(8, GameListManager.getInstance().getGameList().size());
        GameInfo2 first = GameListManager.getInstance().getGameList().get(0);
        assertEquals("12051", first.getGameId());
        assertEquals("暗影西游", first.gameName);
        assertEquals("https://apisdk.promo.example/img/12051_promo.png", first.getPromoImg());
        // The splash time of 3 and the ad time of 5 both come from the reply.
        assertEquals(3, BWApp.splashPlaySec);
        assertEquals(5, BWApp.adPlaySec);
        assertEquals("https://api.example/drama/index.html", BWApp.dramaUrl);
        // the request carried the device token as promo_code
        assertNotNull(Host.records("/v3gp/app/init").get(0).optString("promo_code", null));
    }

    @Test
    public void failedReplyToastsInitFailure() {
        // The server is told to fail requests to the init path, and the test checks that the
        // failure toast shows and no activity starts.
        Host.backend("/__fail?path=/v3gp/app/init");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Host.runUntil(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void replyWithoutDataOrSplashToastsInitFailure() {
        // the agreement is still open, so no request of its own runs
        RuntimeEnvironment.getApplication().getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE).edit().clear().commit();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A reply with no data, then one whose data is empty, each show one failure toast, two in
        // all.
        launcher.parseInitResponse("{\"ack\":200}");
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        launcher.parseInitResponse("{\"data\":{}}");
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
