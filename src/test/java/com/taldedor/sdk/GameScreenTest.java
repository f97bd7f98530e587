/*
 * Exercises the Task01 game screen as PromoApi.openGame starts it: the WebView and its JavaScript
 * bridge, the bottom and exit dialogs, intercepted links, and bridge calls that feed account state
 * and the gift float view. openGameScreen is shared with ShortcutTest; it resets the bridge
 * singleton and saved settings, runs a full init with every game id, opens one game by icon and
 * builds the activity from the intent that was started, so each test begins from a newly loaded
 * screen.
 */
package com.taldedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.taldedor.sdk.activity.FrTip;
import com.taldedor.sdk.activity.Task01;
import com.taldedor.sdk.open.PromoApi;
import com.taldedor.sdk.web.PYWH5Plamform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BottomDialog;
import app.dialog.ExitDialog;
import app.dialog.WebDialog;
import sdk.manager.PreferencesHolder;
import sdk.manager.SettingsHolder;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * The page URL for game id 12050, which openGame reaches from an icon URL ending in
     * 12050_icon.png.
     */
    public static final String URL = "https://apisdk.promo.example/game/12050.html";
    public Task01 task;

    /** The game screen as a task slot opens it, after the SDK init. */
    public static Task01 openGameScreen() {
        // Clearing the static bridge makes the new screen build its own instead of taking over one
        // left by an earlier test.
        PYWH5Plamform.mPlamform = null;
        // A fresh settings object clears saved state such as the game URL and the desktop flag
        // from earlier tests.
        PreferencesHolder.getInstance().setSettings(new app.data.ShowInfo());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PromoSdkInitTest.init(home, Host.ALL_IDS);
        PromoApi.openGame(home, new com.taldedor.sdk.open.GameInfo("龙城霸业", "https://apisdk.promo.example/img/12050_icon.png"));
        // Building Task01 from the intent openGame started gives the screen its name, url and
        // gameID extras.
        return Robolectric.buildActivity(Task01.class, Host.nextStarted(5)).setup().get();
    }

    @Before
    public void open() {
        task = openGameScreen();
    }

    @Test
    public void loadsGameWithBridgeAndDropsLoadingBallsWhenLoaded() {
        assertEquals(URL, shadowOf(task.webView).getLastLoadedUrl());
        assertTrue(shadowOf(task.webView).getJavascriptInterface("AndroidTaldeDor") instanceof PYWH5Plamform);
        // plain-http content is not mixed into the game page
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, task.webView.getSettings().getMixedContentMode());
        // Reporting progress 100 by hand is what marks the page as loaded; the loading view is
        // then removed from its parent, which runUntil polls for.
        shadowOf(task.webView).getWebChromeClient().onProgressChanged(task.webView, 100);
        Host.runUntil(() -> task.progressBar.getParent() == null, 5);

        // the next game screen takes the one bridge over from this one
        Task01 next = Robolectric.buildActivity(Task01.class, task.getIntent()).setup().get();
        // Only the bridge's mActivity field is compared, and by reference.
        assertTrue(((PYWH5Plamform) shadowOf(next.webView).getJavascriptInterface("AndroidTaldeDor")).mActivity == next);
    }

    @Test
    public void buttonsAndBack() {
        task.addButton.performClick();
        Dialog bottom = ShadowDialog.getLatestDialog();
        assertTrue(bottom instanceof BottomDialog && bottom.isShowing());
        assertEquals("龙城霸业", ((TextView) bottom.findViewById(Host.id(task, "game_name"))).getText().toString());

        // The exit button moves the task to the back without finishing; only back followed by
        // confirming the exit dialog finishes the activity.
        task.exitButton.performClick();
        assertTrue(shadowOf(task).isTaskMovedToBack());

        task.onBackPressed();
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        exit.confirmButton.performClick();
        assertTrue(task.isFinishing());
    }

    @Test
    public void payLinksOpenInWebDialogAndQqGroupLinksInQq() {
        WebView web = task.webView;
        String pay = "https://pay.shop-one.example/pay/wx_checkout?out_trade_no=T1&pay_type=3";
        // A pay_type 3 wx_checkout link is kept out of the game WebView and loaded unchanged in
        // the WebDialog's own WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay));
        WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
        assertEquals(pay, shadowOf(dialog.webView).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "demoapp://qqgroup/KEY9"));
        // The qqgroup key ends up in the started link as an encoded k=KEY9, so it sits inside
        // another URL-encoded value.
        assertTrue(Host.nextStarted(5).getDataString().endsWith("k%3DKEY9"));
    }

    @Test
    public void bridgeCallsReachTheirResults() throws Exception {
        PYWH5Plamform bridge = (PYWH5Plamform) shadowOf(task.webView).getJavascriptInterface("AndroidTaldeDor");
        JSONObject device = new JSONObject(bridge.getDeviceInfo());
        assertEquals("ANDROID", device.getString("os"));
        assertEquals(1, device.getInt("game_version"));
        // The imei value is only checked for a trailing pipe, not for its content.
        assertTrue(device.getString("imei").endsWith("|"));

        List<String> told = new ArrayList<>();
        PromoApi.getUserInfo((userId, gameId) -> told.add(userId + "/" + gameId));
        // Saving the user through the bridge updates the current user id, the stored account's
        // game id and the getUserInfo listener, which receives the account name acc42 rather than
        // the user id u42.
        bridge.saveCurrentUserInfo("sid", "u42", "acc42", "12050", "ch");
        assertEquals("u42", PromoApi.getCurrentUserId());
        assertEquals("12050", SettingsHolder.getInstance().getConfig().getGameId());
        assertEquals("[acc42/12050]", told.toString());
        // the gift check answers, then the gift float view shows and opens the gift screen
        Host.runUntil(() -> task.floatView.getVisibility() == View.VISIBLE, 30);
        // By the time the gift float view shows, the game URL has been stored in settings too.
        assertEquals(URL, PreferencesHolder.getInstance().getSettings().getGameUrl());
        task.floatView.performClick();
        assertEquals(FrTip.class.getName(), Host.nextStarted(5).getComponent().getClassName());

        // the page calls the bridge on the WebView's own thread
        java.util.concurrent.CompletableFuture.runAsync(bridge::logOut3).get();
        Host.runUntil(() -> task.floatView.getVisibility() == View.GONE, 5);
        // showMask also ends with the progress view detached, which the wait checks.
        bridge.showMask();
        Host.runUntil(() -> task.progressBar.getParent() == null, 5);
    }
}
