/*
 * Tells the server that the current user added the game to the desktop, sending the game id,
 * passport, account and channel id from the stored config plus a signed random id. Both listeners
 * ignore the outcome and callback is never invoked here, so nothing is reported back to the
 * subclass.
 */
package app.promo.request;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.data.AccountInfo;
import sdk.manager.SettingsHolder;
import app.network.CommonParams;
import app.promo.util.DeviceUtils;
import app.promo.util.HashUtils;

import java.util.HashMap;

/**
 * 添加用户桌面游戏的请求。
 */
public abstract class DesktopShortcutRequest extends PromoRequest {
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
    public void request() {
        AccountInfo userInfo = SettingsHolder.getInstance().getConfig();

        HashMap<String, String> params = new HashMap<>();
        params.put("gameid", userInfo.getGameId());
        params.put("passport", userInfo.getUserId());
        params.put("account", userInfo.getAccount());
        params.put("channel_id", userInfo.getChannelId());

            // A fresh 16-character tid is signed by buildSign, then the user id is prefixed and
            // the result hashed again, so the server has to repeat both steps with the same key
            // and user id.
            String tid = DeviceUtils.generateRandomId();
            String sign = DeviceUtils.buildSign(tid, "SIGN_KEY_PLACEHOLDER");
            sign = HashUtils.hash(userInfo.getUserId() + sign);
            params.put("tid", tid);
            params.put("sign", sign);

        CommonParams.getInstance().request(params, "https://apisdk.promo.example/ApiTgSdk/addTgUserGameDesktop", listener, errorListener);
    }
}
