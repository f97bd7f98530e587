/*
 * Drives the floating button and its round menu after an SDK init that does not launch a game. The
 * setup registers a click listener, waits for init success, clears the recorded backend requests
 * and stores a logged-in account. openMenu then taps the button and returns the expanded menu,
 * which each menu test uses to check where an item leads and what gets logged. The last test uses
 * the PromoApi calls that hide, show and remove the button.
 */
package com.taldedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.taldedor.sdk.floatView.RoundMenu;
import com.taldedor.sdk.open.GameInfo;
import com.taldedor.sdk.open.InitCallback;
import com.taldedor.sdk.open.PromoApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.data.AccountInfo;
import app.dialog.RoundMenuDialog;
import app.floatview.FloatViewManager;
import sdk.manager.SettingsHolder;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    public Activity activity;
    /**
     * Receives each value passed to the float-view click listener; openMenu expects exactly one
     * entry after a single tap.
     */
    public List<Integer> clicks = new ArrayList<>();

    @Before
    public void initWithoutAutoLaunch() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PromoApi.userClickFloatView(clicks::add);
        // A one-element array so the anonymous callback can set a flag that the waiting lambda
        // reads.
        boolean[] done = new boolean[1];
        // Unlike PromoSdkInitTest.init, this passes false; onInitFailed does nothing, so a failed
        // init leaves done false and the wait never succeeds.
        PromoApi.initSDK(activity, "12051,12062", "app_v1", false, new InitCallback() {
            @Override
            public void onInitSuccess(List<GameInfo> gameList) {
                done[0] = true;
            }

            @Override
            public void onInitFailed(String errorMsg) {
            }
        });
        Host.runUntil(() -> done[0], 30);
        // Clearing the backend's records after init makes later request counts start at zero, so
        // the step-log check sees only the request the tap triggers.
        Host.backend("/__reset");
        // a player who has logged in to a game before
        SettingsHolder.getInstance().setConfig(new AccountInfo("u9", "acc9", "12051", "ch9"));
    }

    public RoundMenu openMenu() {
        View button = FloatViewManager.getInstance().floatView;
        button.performClick();
        // A tap hides the button while the menu dialog is up; the item test later sees it visible
        // again once a game opens.
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(1, clicks.size());
        RoundMenuDialog dialog = (RoundMenuDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // once expanded, each game shows inside the dialog's window
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (View item : dialog.menu.itemViews) {
            assertTrue(Host.onScreen(item));
        }
        return dialog.menu;
    }

    @Test
    public void itemOpensItsGameAndLogsStep2() throws Exception {
        RoundMenu menu = openMenu();
        // server order reversed: 游戏客服 first, then 暗影西游
        assertEquals(2, menu.itemViews.size());
        // Index 1 is the second item in the reversed order, the game whose name the started intent
        // carries.
        assertEquals(View.VISIBLE, menu.itemViews.get(1).getVisibility());
        menu.itemViews.get(1).performClick();
        assertEquals("暗影西游", Host.nextStarted(5).getStringExtra("name"));
        assertEquals(View.VISIBLE, FloatViewManager.getInstance().floatView.getVisibility());
        // The step log is sent in the background, so the test waits until exactly one record
        // arrives before reading log_type 2 and gameid 12051 from it.
        Host.runUntil(() -> Host.records("/ApiTgSdk/addTgStepBehaviorLog").size() == 1, 30);
        assertEquals("2", Host.records("/ApiTgSdk/addTgStepBehaviorLog").get(0).getString("log_type"));
        assertEquals("12051", Host.records("/ApiTgSdk/addTgStepBehaviorLog").get(0).getString("gameid"));
    }

    @Test
    public void customerServiceOpensQqChatAndCenterCloses() {
        RoundMenu menu = openMenu();
        menu.itemViews.get(0).performClick();
        assertTrue(Host.nextStarted(5).getDataString().startsWith("mqqwpa://im/chat"));
        // Opening the chat leaves the menu dialog showing; only a tap on the center view closes
        // it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        menu.centerView.performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hideShowAndDestroy() {
        PromoApi.hideGameFloatView();
        assertEquals(View.GONE, FloatViewManager.getInstance().floatView.getVisibility());
        PromoApi.showGameFloatView();
        assertEquals(View.VISIBLE, FloatViewManager.getInstance().floatView.getVisibility());
        // The reference is taken before destroy so the old view itself can be checked for
        // detachment.
        View button = FloatViewManager.getInstance().floatView;
        PromoApi.destroyGameFloatView();
        assertNull(button.getParent());
    }
}
