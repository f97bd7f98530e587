/*
 * Robolectric tests that requests reach the test backend carrying fields from the account set up
 * before each test. initSdk starts the SDK with game ids 12051 and 12050. It stores an AccountInfo
 * of passport u7, account acc7, game 12050 and channel ch7. It also clears what Host.backend has
 * recorded, so each test sees only its own requests.
 */
package app.promo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldedor.sdk.PromoSdkInitTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.PromoStats;
import app.data.AccountInfo;
import app.network.BaseParams;
import sdk.manager.EventReporter;
import sdk.manager.SettingsHolder;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    public Activity activity;

    @Before
    public void initSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PromoSdkInitTest.init(activity, "12051,12050");
        SettingsHolder.getInstance().setConfig(new AccountInfo("u7", "acc7", "12050", "ch7"));
        Host.backend("/__reset");
    }

    @Test
    public void randomGameReplyIsKeptWhole() throws Exception {
        BaseParams[] result = new BaseParams[1];
        new RandomGameRequest() {
            @Override
            public void callback(BaseParams response) {
                result[0] = response;
            }
        }.requestRandomGameInfo("12051");
        // Waits for the reply with a limit of 30. The BaseParams token holds the whole reply JSON,
        // so its data object can be parsed from it.
        Host.runUntil(() -> result[0] != null, 30);
        assertTrue(result[0].isEnabled());
        JSONObject game = new JSONObject(result[0].getToken()).getJSONObject("data");
        assertTrue(game.getString("game_url").startsWith("https://apisdk.promo.example/game/"));
        // The request carried the channel id from the stored AccountInfo.
        assertEquals("ch7", Host.records("/ApiTgSdk/getTgsdkRandGameInfo").get(0).getString("channel_id"));
    }

    @Test
    public void stepLogAndClickRecordReachServer() throws Exception {
        EventReporter.getInstance().reportEvent(3);
        PromoStats.uploadClickRecord(activity, 6, 0, 2, 12051);
        // Waits until each endpoint holds exactly one record.
        Host.runUntil(() -> Host.records("/ApiTgSdk/addTgStepBehaviorLog").size() == 1
                && Host.records("/v3gp/app/gameClickRec").size() == 1, 30);

        JSONObject step = Host.records("/ApiTgSdk/addTgStepBehaviorLog").get(0);
        assertEquals("3", step.getString("log_type"));
        assertEquals("u7", step.getString("passport"));
        assertEquals("acc7", step.getString("account"));
        assertEquals("12050", step.getString("gameid"));
        // tid and sign are checked only by length: 16 and 32 characters.
        assertEquals(16, step.getString("tid").length());
        assertEquals(32, step.getString("sign").length());
        // the app's version code, as in the manifest
        assertEquals("1", step.getString("appver"));

        JSONObject click = Host.records("/v3gp/app/gameClickRec").get(0);
        // uploadClickRecord's second, fourth and fifth arguments come back as entry, action and
        // game_id; the third is not checked.
        assertEquals(6, click.getInt("entry"));
        assertEquals(2, click.getInt("action"));
        assertEquals(12051, click.getInt("game_id"));
        assertEquals("ANDROID", click.getString("os"));
    }
}
