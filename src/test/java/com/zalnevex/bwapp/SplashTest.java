/*
 * Drives StartActivity, the splash screen, against a reset server with a 2 second splash time. The
 * @Before method waits until the splash's SDK init fills its games field. The tests cover skipping
 * by tapping the countdown text, the countdown end that starts MainActivity only once the splash
 * is the top activity, an empty game list, and a tap on the splash image that starts Task01 with
 * the game's extras.
 */
package com.zalnevex.bwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taldedor.sdk.activity.Task01;
import com.zalnevex.bwapp.activity.MainActivity;
import com.zalnevex.bwapp.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.manager.GameListManager;
import app.model.GameInfo2;
import app.promo.util.PromoPrefs;
import sdk.manager.GameSdkManager;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    public ActivityController<StartActivity> controller;
    public StartActivity splash;

    @Before
    public void openSplash() {
        Host.backend("/__reset");
        // The initialized flag on the SDK singleton is cleared so that this splash runs its init
        // again.
        GameSdkManager.getInstance().initialized = false;
        // A 2 second splash lets the countdown finish well within the 10 second wait for
        // pendingJump.
        BWApp.splashPlaySec = 2;
        BWApp.dramaUrl = "https://api.example/drama/index.html";
        GameListManager.getInstance().setGameList(Arrays.asList(
                new GameInfo2("龙城霸业", "https://apisdk.promo.example/game/12050.html", "", 1, "12050", "", "https://apisdk.promo.example/img/12050_promo.png")));
        controller = Robolectric.buildActivity(StartActivity.class, new Intent().putExtra("position", 0)).setup();
        splash = controller.get();
        // the SDK init that the splash starts gives its game list
        Host.runUntil(() -> splash.games != null, 30);
    }

    @Test
    public void skipOpensMainWithoutPromo() {
        // Skipping starts main with showPromo false and finishes the splash; the test then waits
        // for two gameClickRec records to reach the server.
        splash.countdownText.performClick();
        Intent main = Host.nextStarted(5);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("showPromo", true));
        assertTrue(splash.isFinishing());
        Host.runUntil(() -> Host.records("/v3gp/app/gameClickRec").size() == 2, 30);
    }

    @Test
    public void countdownEndOpensMainWithPromoOnceSplashIsOnTop() {
        // another screen is on top: the jump waits
        Host.runUntil(() -> splash.pendingJump, 10);
        assertNull(shadowOf(splash.getApplication()).getNextStartedActivity());
        // Reporting the splash as top and then cycling pause and resume lets the held jump happen,
        // this time with showPromo true.
        AppStart.reportTopActivity(splash);
        controller.pause().resume();
        Intent main = Host.nextStarted(5);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("showPromo", true));
    }

    @Test
    public void emptyGameListStillCountsDownAndSkips() {
        GameListManager.getInstance().setGameList(new java.util.ArrayList<>());
        // With no position extra and an empty list, the countdown text must still show, and
        // tapping it must still finish the splash.
        StartActivity empty = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, empty.countdownText.getVisibility());
        empty.countdownText.performClick();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void tapOnImageOpensTheGame() {
        // The game started, 12051, is not the one in the list set in @Before, so it comes from the
        // splash's own games after key 0 is saved.
        PromoPrefs.saveKeys(splash, 0);
        splash.splashImage.performClick();
        Intent game = Host.nextStarted(5);
        assertEquals(Task01.class.getName(), game.getComponent().getClassName());
        assertEquals("暗影西游", game.getStringExtra("name"));
        assertEquals("https://apisdk.promo.example/game/12051.html", game.getStringExtra("url"));
        assertEquals("12051", game.getStringExtra("gameID"));
        assertEquals(2, game.getIntExtra("screen", 0));
    }
}
