/*
 * Covers how PromoApi.openGame and GameLauncher map a game to one of the Task screens, by icon URL
 * or by game id, with toasts before init and for unknown ids. Six Task classes act as slots that
 * createTask hands out in turn and remembers per URL in PromoPrefs, so a game opened again goes
 * straight to its saved slot. The setup clears the initialized flag so each test chooses whether
 * to init first.
 */
package com.taldedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.taldedor.sdk.activity.Task01;
import com.taldedor.sdk.activity.Task02;
import com.taldedor.sdk.open.GameInfo;
import com.taldedor.sdk.open.PromoApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sdk.manager.GameLauncher;
import sdk.manager.GameSdkManager;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class OpenGameTest {
    public static final String IMG = "https://apisdk.promo.example/img/";
    public Activity activity;

    @Before
    public void openHost() {
        // Resetting the singleton's flag makes every test start uninitialized until it calls init
        // itself.
        GameSdkManager.getInstance().initialized = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void openByIconStartsTaskScreenAndTellsListener() {
        PromoSdkInitTest.init(activity, Host.ALL_IDS);
        List<String> clicked = new ArrayList<>();
        PromoApi.userClickGame(clicked::add);
        PromoApi.openGame(activity, new GameInfo("龙城霸业", IMG + "12050_icon.png"));
        Intent task = Host.nextStarted(5);
        assertEquals(Task01.class.getName(), task.getComponent().getClassName());
        assertEquals("龙城霸业", task.getStringExtra("name"));
        assertEquals("https://apisdk.promo.example/game/12050.html", task.getStringExtra("url"));
        assertEquals(1, task.getIntExtra("screen", 0));
        assertEquals("12050", task.getStringExtra("gameID"));
        // The click listener receives the game id, not the name.
        assertEquals("[12050]", clicked.toString());
    }

    @Test
    public void openByGameIdUsesTheSameSlots() {
        PromoSdkInitTest.init(activity, Host.ALL_IDS);
        // The three-argument form looks the game up by the id in the second GameInfo field rather
        // than by an icon URL.
        PromoApi.openGame(activity, new GameInfo("12057", "12057"), 0);
        assertEquals(Task01.class.getName(), Host.nextStarted(5).getComponent().getClassName());
        // A second game takes the next slot, Task02, because slots are handed out in order.
        PromoApi.openGame(activity, new GameInfo("12061", "12061"), 0);
        Intent second = Host.nextStarted(5);
        assertEquals(Task02.class.getName(), second.getComponent().getClassName());
        assertEquals("星海传说", second.getStringExtra("name"));
    }

    @Test
    public void toastsBeforeInitAndForUnknownGame() {
        PromoApi.openGame(activity, new GameInfo("x", IMG + "12050_icon.png"));
        assertEquals("请先初始化sdk", ShadowToast.getTextOfLatestToast());
        PromoSdkInitTest.init(activity, Host.ALL_IDS);
        // An icon URL with an unknown id and an unknown id through the id form both give the same
        // parameter-error toast.
        PromoApi.openGame(activity, new GameInfo("x", IMG + "99999_icon.png"));
        assertEquals("游戏参数有误。", ShadowToast.getTextOfLatestToast());
        PromoApi.openGame(activity, new GameInfo("x", "99999"), 0);
        assertEquals("游戏参数有误。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sixSlotsRotateAndAGameKeepsItsSlot() {
        GameLauncher launcher = GameLauncher.getInstance();
        List<String> slots = new ArrayList<>();
        // Seven calls over six slots: the seventh wraps round to Task01.
        for (int i = 0; i < 7; i++) {
            slots.add(launcher.createTask(activity, "https://g/" + i).getClass().getSimpleName());
        }
        assertEquals("[Task01, Task02, Task03, Task04, Task05, Task06, Task01]", slots.toString());
        // Each slot name is saved under its URL, so the third URL, index 2, maps to Task03.
        assertEquals("Task03", app.promo.util.PromoPrefs.getString(activity, "https://g/2"));

        // a game seen before starts at once in its saved slot
        PromoSdkInitTest.init(activity, "12050");
        // A slot saved by hand for this URL wins over the rotation, and the game opens in Task05.
        app.promo.util.PromoPrefs.saveString(activity, "https://apisdk.promo.example/game/12050.html", "Task05");
        PromoApi.openGame(activity, new GameInfo("龙城霸业", IMG + "12050_icon.png"));
        assertEquals("com.taldedor.sdk.activity.Task05",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findGameByIconAndByBanner() {
        PromoSdkInitTest.init(activity, "12051,12050");
        GameLauncher launcher = GameLauncher.getInstance();
        // findGameByIcon matches only full icon URLs and findGameByBanner only bare ids; each
        // returns null for the other form.
        assertEquals("12050", launcher.findGameByIcon(new GameInfo("", IMG + "12050_icon.png")).getGameId());
        assertNull(launcher.findGameByIcon(new GameInfo("", "12050")));
        assertEquals("暗影西游", launcher.findGameByBanner(new GameInfo("", "12051"), 0).getAppName());
        assertNull(launcher.findGameByBanner(new GameInfo("", IMG + "12051_icon.png"), 0));
    }
}
