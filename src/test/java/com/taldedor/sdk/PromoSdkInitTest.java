/*
 * Checks SDK init against the backend replies and provides init, the helper other tests use to
 * reach an initialized SDK. init passes the comma-separated ids with the true flag, collects
 * either one name-and-icon line per returned game or a single failed line, and waits until the
 * callback has added something.
 */
package com.taldedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldedor.sdk.open.GameInfo;
import com.taldedor.sdk.open.InitCallback;
import com.taldedor.sdk.open.PromoApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdk.manager.GameSdkManager;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class PromoSdkInitTest {

    public static List<String> init(Activity activity, String ids) {
        List<String> result = new ArrayList<>();
        PromoApi.initSDK(activity, ids, "app_v1", true, new InitCallback() {
            @Override
            public void onInitSuccess(List<GameInfo> games) {
                for (GameInfo game : games) {
                    result.add(game.getAppName() + " " + game.getIcon());
                }
            }

            @Override
            public void onInitFailed(String msg) {
                result.add("failed " + msg);
            }
        });
        // runUntil polls until the callback has added a line; a success with an empty game list
        // leaves result empty, so that wait cannot end early.
        Host.runUntil(() -> !result.isEmpty(), 30);
        return result;
    }

    @Test
    public void appInfoGivesGamesInReversedServerOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> games = init(activity, "12051,12050,12057");
        // Ids sent as 12051,12050,12057 come back last first, so index 0 is 12057.
        assertEquals("仙剑情缘 https://apisdk.promo.example/img/12057_icon.png", games.get(0));
        assertEquals("龙城霸业 https://apisdk.promo.example/img/12050_icon.png", games.get(1));
        assertEquals("暗影西游 https://apisdk.promo.example/img/12051_icon.png", games.get(2));
        assertTrue(GameSdkManager.getInstance().isInitialized());
        // GameSdkManager keeps the same reversed order, so index 2 holds 12051.
        assertEquals("12051", GameSdkManager.getInstance().getGames().get(2).getGameId());
    }

    @Test
    public void replyWithoutDataFailsInit() {
        // Clearing the flag first keeps the later check from passing on an init left over from
        // another test.
        GameSdkManager.getInstance().initialized = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Id 99999 gets a reply without data, which init reports as a failure carrying this
        // message.
        assertEquals("[failed 初始化失败]", init(activity, "99999").toString());
        assertTrue(!GameSdkManager.getInstance().isInitialized());
    }
}
