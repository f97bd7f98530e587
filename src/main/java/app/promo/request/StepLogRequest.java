/*
 * Records a numbered user behaviour step on the server, either for the stored game or for a game
 * looked up from a GameInfo. Both methods send the game id, passport, account, log_type and a
 * signed tid to the same endpoint. Both listeners ignore the reply, so no callback is made.
 */
package app.promo.request;

import com.taldedor.sdk.open.GameInfo;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.data.AccountInfo;
import sdk.manager.GameLauncher;
import sdk.manager.SettingsHolder;
import app.network.CommonParams;
import app.promo.util.DeviceUtils;
import app.promo.util.HashUtils;

import java.util.HashMap;

/**
 * 记录用户行为步骤的请求
 */
public abstract class StepLogRequest extends PromoRequest {
    public Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {

        }
    };
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    @SuppressWarnings("unchecked")
    public void logStep(int log_type) {
        AccountInfo userInfo = SettingsHolder.getInstance().getConfig();

        HashMap params = new HashMap();

        params.put("gameid", userInfo.getGameId());
        params.put("passport", userInfo.getUserId());
        params.put("account", userInfo.getAccount());
        // log_type travels as a decimal string, so 3 becomes "3".
        params.put("log_type", "" + log_type);

            String tid = DeviceUtils.generateRandomId();
            String sign = DeviceUtils.buildSign(tid, "SIGN_KEY_PLACEHOLDER");
            // Unlike the other signed requests, the second hash prefixes the log type instead of
            // the user id; for log_type 3 it hashes "3" followed by the first-stage sign.
            sign = HashUtils.hash(log_type + sign);
            params.put("tid", tid);
            params.put("sign", sign);

        CommonParams.getInstance().request(params, "https://apisdk.promo.example/ApiTgSdk/addTgStepBehaviorLog", listener, errorListener);
    }

    @SuppressWarnings("unchecked")
    public void logStepForGame(int log_type, GameInfo gameInfo) {
        AccountInfo userInfo = SettingsHolder.getInstance().getConfig();

        HashMap params = new HashMap();

        // This is the only difference from logStep: the game id comes from the game that
        // GameLauncher finds for this GameInfo, not from the stored config.
        params.put("gameid", GameLauncher.getInstance().findGameByIcon(gameInfo).getGameId());
        params.put("passport", userInfo.getUserId());
        params.put("account", userInfo.getAccount());
        params.put("log_type", "" + log_type);

        String tid = DeviceUtils.generateRandomId();
        String sign = DeviceUtils.buildSign(tid, "SIGN_KEY_PLACEHOLDER");
        sign = HashUtils.hash(log_type + sign);
        params.put("tid", tid);
        params.put("sign", sign);

        CommonParams.getInstance().request(params, "https://apisdk.promo.example/ApiTgSdk/addTgStepBehaviorLog", listener, errorListener);
    }
}
