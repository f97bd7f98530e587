/*
 * Tests pinning a home-screen shortcut from the game screen's bottom dialog. Each test opens a
 * game screen, stores an account and clears backend records; romAnswers then sets the device
 * maker, which decides the path: pin at once, ask first through ExitDialog2, or open the app's
 * settings page with the Gd guide. The first test follows a pin through the created broadcast, its
 * logs and listeners, then repeats for a second game; the last test checks the guide activity
 * itself.
 */
package com.taldedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.taldedor.sdk.activity.Gd;
import com.taldedor.sdk.activity.Task01;
import com.taldedor.sdk.open.PromoApi;
import com.taldedor.sdk.view.StackBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.data.AccountInfo;
import app.dialog.ExitDialog2;
import app.sdk.core.ImageCache;
import app.sdk.core.RomChecker;
import sdk.manager.PreferencesHolder;
import sdk.manager.SettingsHolder;
import sdk.manager.WebGameLauncher;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    public StackBase task;

    @Before
    public void openGame() {
        task = GameScreenTest.openGameScreen();
        SettingsHolder.getInstance().setConfig(new AccountInfo("u5", "acc5", "12050", "ch5"));
        Host.backend("/__reset");
    }

    /** The device's maker, which RomChecker reads once into a static final field. */
    public void romAnswers(String manufacturer) throws Exception {
        // getField needs the field to be public; reading it once first makes sure RomChecker's
        // static setup has already run and cannot overwrite the value written next.
        java.lang.reflect.Field field = RomChecker.class.getField("manufacturer");
        field.get(null);
        sun.misc.Unsafe unsafe = ReflectionHelpers.getStaticField(sun.misc.Unsafe.class, "theUnsafe");
        // Unsafe writes to the static final field, which plain reflection does not allow; the new
        // value holds for every later read in the same process.
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), manufacturer);
    }

    public void tapAddOnBottomDialog() {
        task.addButton.performClick();
        // The add button only opens the bottom dialog; but_add inside it starts the shortcut flow.
        ShadowDialog.getLatestDialog().findViewById(Host.id(task, "but_add")).performClick();
    }

    public void assertGuideOverSettings() {
        // started last, the guide is on top of the settings page
        assertEquals(Gd.class.getName(), Host.nextStarted(5).getComponent().getClassName());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Host.nextStarted(5).getAction());
    }

    @Test
    public void allowedAndOnlineRequestsPinThenCreatedBroadcastTellsAll() throws Exception {
        romAnswers("samsung");
        // The shortcut icon comes from the image cache, so the test waits until the game's image
        // is cached under the page URL before tapping add.
        Host.runUntil(() -> ImageCache.getCachedBitmapByUrl(GameScreenTest.URL, task) != null, 30);
        List<String> told = new ArrayList<>();
        PromoApi.getShortcutUserInfo((userId, gameId) -> told.add(userId + "/" + gameId));
        tapAddOnBottomDialog();

        ShortcutManager manager = task.getSystemService(ShortcutManager.class);
        // The pinned shortcut's id is the page URL, and its intent reopens the same Task01 slot
        // with the game id extra.
        ShortcutInfo pinned = manager.getPinnedShortcuts().get(0);
        assertEquals(GameScreenTest.URL, pinned.getId());
        assertEquals("龙城霸业", pinned.getShortLabel().toString());
        assertEquals("12050", pinned.getIntent().getStringExtra("gameID"));
        assertEquals(Task01.class.getName(), pinned.getIntent().getComponent().getClassName());

        // the launcher (Robolectric's ShortcutManager) reports the created shortcut through the app's IntentSender
        Host.runUntil(() -> Host.records("/ApiTgSdk/addTgStepBehaviorLog").size() == 1
                && Host.records("/ApiTgSdk/addTgUserGameDesktop").size() == 1, 30);
        // The created broadcast shows the success toast, sets the desktop flag in settings and
        // tells the getShortcutUserInfo listener the account name and game id.
        assertEquals("创建成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferencesHolder.getInstance().getSettings().isAdd());
        assertEquals("[acc5/12050]", told.toString());
        assertEquals("4", Host.records("/ApiTgSdk/addTgStepBehaviorLog").get(0).optString("log_type"));

        // already on the desktop: told at once
        told.clear();
        // With the desktop flag set, launchWebGame calls back at once with URL and name instead of
        // pinning again.
        WebGameLauncher.getInstance().launchWebGame(task, (id, name) -> told.add(id + " " + name));
        assertEquals("[" + GameScreenTest.URL + " 龙城霸业]", told.toString());

        // a second game pinned in the same run is told with its own data
        told.clear();
        PromoApi.openGame(task, new com.taldedor.sdk.open.GameInfo("三国战纪", "https://apisdk.promo.example/img/12056_icon.png"));
        android.content.Intent second = Host.nextStarted(5);
        // The slot class is read from the started intent, since rotation decides which Task screen
        // the second game gets.
        task = Robolectric.buildActivity(Class.forName(second.getComponent().getClassName()).asSubclass(StackBase.class), second).setup().get();
        // A new account is stored before tapping add, and the listener receives this account
        // rather than the first.
        SettingsHolder.getInstance().setConfig(new AccountInfo("u6", "acc6", "12056", "ch6"));
        tapAddOnBottomDialog();
        Host.runUntil(() -> Host.records("/ApiTgSdk/addTgUserGameDesktop").size() == 2, 30);
        assertEquals("[acc6/12056]", told.toString());
    }

    @Test
    public void cannotTellAsksFirst() throws Exception {
        // A maker string matching none of the known ones makes the flow ask first; tapping cancel,
        // labelled 未开启, leads to the settings page and guide.
        romAnswers("robolectric");
        tapAddOnBottomDialog();
        ExitDialog2 ask = (ExitDialog2) ShadowDialog.getLatestDialog();
        assertEquals("未开启", ask.cancelButton.getText().toString());
        ask.cancelButton.performClick();
        assertGuideOverSettings();
    }

    @Test
    public void refusedOrOfflineOpensSettingsWithGuide() throws Exception {
        // This maker goes straight to settings, while the next one would pin if it were not
        // offline.
        romAnswers("huawei");
        tapAddOnBottomDialog();
        assertGuideOverSettings();

        romAnswers("samsung");
        // A null active network reads as offline, which sends the flow to settings as well.
        shadowOf(task.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        tapAddOnBottomDialog();
        assertGuideOverSettings();
    }

    @Test
    public void guideShowsItsStepsAndCloses() {
        Gd guide = Robolectric.buildActivity(Gd.class).setup().get();
        ImageView step = guide.findViewById(Host.id(guide, "step_1"));
        // The step image loads in the background, so the test waits for its drawable.
        Host.runUntil(() -> step.getDrawable() != null, 10);
        guide.findViewById(Host.id(guide, "but_open")).performClick();
        assertTrue(guide.isFinishing());
    }
}
