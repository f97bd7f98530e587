/*
 * Checks the main web screens MainActivity, X5MainActivity and MainActivity_newTask under
 * Robolectric. They load the drama page or a given url, register the PYWH5Plamform bridge, show
 * the float menu and a promo dialog, handle key presses and route special links. Before each test
 * the platform singleton is cleared, the promo SDK is initialised with every id in Host.ALL_IDS,
 * and the BWApp statics and a one-game list are set, all of which the screens read when created.
 * system and followLink reach the system WebView behind the X5 WebView, which is where the
 * Robolectric shadows record loads, bridges and the web client.
 */
package com.zalnevex.bwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.taldedor.sdk.PromoSdkInitTest;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.tencent.smtt.sdk.WebView;
import com.zalnevex.bwapp.activity.MainActivity;
import com.zalnevex.bwapp.activity.MainActivity_newTask;
import com.zalnevex.bwapp.activity.X5MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.floatview.FloatViewManager;
import app.manager.GameListManager;
import app.model.GameInfo2;
import app.promo.dialog.PromoDialog;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    public static final String DRAMA = "https://api.example/drama/index.html";

    @Before
    public void startUpDone() {
        // The static mPlamform field outlives each test, so it is cleared before any screen is
        // built.
        PYWH5Plamform.mPlamform = null;
        // The promo SDK is initialised on a throwaway plain Activity, so it is ready before any
        // screen under test is created.
        PromoSdkInitTest.init(Robolectric.buildActivity(Activity.class).setup().get(), Host.ALL_IDS);
        BWApp.dramaUrl = DRAMA;
        // A 3 second ad time keeps the promo short enough for the 5 second wait in the promo test.
        BWApp.adPlaySec = 3;
        GameListManager.getInstance().setGameList(Arrays.asList(
                new GameInfo2("龙城霸业", "https://apisdk.promo.example/game/12050.html", "", 1, "12050", "", "")));
    }

    public static android.webkit.WebView system(WebView x5) {
        // The cast holds only when the X5 view is a system WebView; any other view makes it throw
        // ClassCastException.
        return (android.webkit.WebView) x5.getView();
    }

    /** The app's web client, as the WebView calls it for a link. */
    public static boolean followLink(WebView x5, String url) {
        // Returns true when the client handled the url itself, and false when the WebView should
        // load it normally.
        return shadowOf(system(x5)).getWebViewClient().shouldOverrideUrlLoading(system(x5), url);
    }

    @Test
    public void mainLoadsDramaWithBridgePromoAndFloatMenu() {
        // With position 0 and no showPromo extra, the screen loads the drama url and opens the
        // promo dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 0)).setup().get();
        assertEquals(DRAMA, shadowOf(system(main.webView)).getLastLoadedUrl());
        assertTrue(shadowOf(system(main.webView)).getJavascriptInterface("AndroidTaldeDor") instanceof PYWH5Plamform);
        assertNotNull(FloatViewManager.getInstance().floatView.getParent());

        PromoDialog promo = (PromoDialog) ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        // Waits up to 5 seconds for the promo text to contain the seconds-and-X marker, then
        // checks that the text, image and button all show whole on screen.
        Host.runUntil(() -> promo.promoText.getText().toString().contains("s |  X"), 5);
        assertTrue(Host.onScreen(promo.promoText) && Host.onScreen(promo.promoImage) && Host.onScreen(promo.promoButton));
        // Tapping the image closes the promo and starts the only game in the list, whose name the
        // started intent must carry.
        promo.promoImage.performClick();
        assertFalse(promo.isShowing());
        Intent game = Host.nextStarted(5);
        assertEquals("龙城霸业", game.getStringExtra("name"));
    }

    @Test
    public void promoTextClosesPromoOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 0)).setup().get();
        PromoDialog promo = (PromoDialog) ShadowDialog.getLatestDialog();
        // Tapping the text only dismisses the promo, and no activity is started.
        promo.promoText.performClick();
        assertFalse(promo.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backGoesBackThenAsksThenExits() {
        // showPromo false keeps the promo dialog out, so only the back handling is exercised.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showPromo", false)).setup().get();
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        shadowOf(system(main.webView)).setCanGoBack(true);
        // A first back press with history goes back one page and consumes the key.
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, up));
        assertEquals(1, shadowOf(system(main.webView)).getGoBackInvocations());

        shadowOf(system(main.webView)).setCanGoBack(false);
        // With no history left, a back press only shows one toast and keeps the screen open; the
        // next back press finishes it.
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, up));
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, up);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainOpensQqChatLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showPromo", false)).setup().get();
        // The chat scheme is handled by starting an activity with that uri, so followLink returns
        // true; an ordinary https link returns false and is left to the WebView.
        assertTrue(followLink(main.webView, "mqqwpa://im/chat?chat_type=wpa&uin=1"));
        assertTrue(Host.nextStarted(5).getData().toString().startsWith("mqqwpa://im/chat"));
        assertFalse(followLink(main.webView, "https://api.example/other.html"));
    }

    @Test
    public void mainServesImagesThroughWebCache() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showPromo", false)).setup().get();
        String icon = "https://apisdk.promo.example/img/12057_icon.png";
        // A png request comes back through the web cache with an image mime type and the PNG
        // signature's first byte 0x89, and a file named by CacheManager.key is written under
        // cache_path_name.
        com.tencent.smtt.export.external.interfaces.WebResourceResponse response =
                main.webView.getWebViewClient().shouldInterceptRequest(main.webView, icon);
        assertEquals("image/png", response.getMimeType());
        assertEquals(0x89, response.getData().read());
        assertTrue(new java.io.File(main.getCacheDir(), "cache_path_name/" + webcache.CacheManager.key(icon)).isFile());
        // A .swf request gets null, which leaves loading to the WebView itself.
        assertEquals(null, main.webView.getWebViewClient().shouldInterceptRequest(main.webView, "https://api.example/a.swf"));
    }

    @Test
    public void x5MainLoadsItsLayoutWebViewUsingTheNotchArea() {
        X5MainActivity x5 = Robolectric.buildActivity(X5MainActivity.class, new Intent().putExtra("position", 0)).setup().get();
        assertEquals(DRAMA, shadowOf(system(x5.webView)).getLastLoadedUrl());
        assertTrue(shadowOf(system(x5.webView)).getJavascriptInterface("AndroidTaldeDor") instanceof PYWH5Plamform);
        // The X5 screen lets its content extend into the display cutout on the short edges.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                x5.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromoDialog);

        // only Back goes back a page
        shadowOf(system(x5.webView)).setCanGoBack(true);
        // Volume down must not call goBack even when there is history.
        x5.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, shadowOf(system(x5.webView)).getGoBackInvocations());
    }

    @Test
    public void newTaskOpensItsUrlAndBackClosesIt() {
        String url = "https://apisdk.promo.example/game/12057.html";
        // The new task screen takes its page from the url extra rather than from BWApp.dramaUrl.
        MainActivity_newTask page = Robolectric.buildActivity(MainActivity_newTask.class, new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf(system(page.mWebView)).getLastLoadedUrl());
        assertTrue(followLink(page.mWebView, "mqqwpa://im/chat?chat_type=wpa&uin=1"));
        assertTrue(Host.nextStarted(5).getData().toString().startsWith("mqqwpa://im/chat"));

        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Volume up neither finishes the screen nor goes back, with or without history.
        page.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        shadowOf(system(page.mWebView)).setCanGoBack(true);
        page.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, shadowOf(system(page.mWebView)).getGoBackInvocations());
        // Back with history keeps the page open, and back with no history finishes it.
        page.onKeyUp(KeyEvent.KEYCODE_BACK, up);
        assertFalse(page.isFinishing());
        shadowOf(system(page.mWebView)).setCanGoBack(false);
        page.onKeyUp(KeyEvent.KEYCODE_BACK, up);
        assertTrue(page.isFinishing());
    }
}
