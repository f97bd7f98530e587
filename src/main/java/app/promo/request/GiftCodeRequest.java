/*
 * Claims a gift code for the current user and returns it, or the server's message, as the token of
 * the callback result. request sends the game id, passport, account and a signed random tid, and
 * the listener reads data.gift_code on a 200 ack. A non-200 reply carries the server's msg as the
 * token and a network error sets a fixed error text, so on those two failure paths the token holds
 * text that can be shown to the user.
 */
package app.promo.request;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.data.AccountInfo;
import sdk.manager.SettingsHolder;
import app.network.BaseParams;
import app.network.CommonParams;
import app.promo.util.DeviceUtils;
import app.promo.util.HashUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 礼包码请求
 */
public abstract class GiftCodeRequest extends PromoRequest {
    public BaseParams response;

    public Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            try {
                JSONObject jobj = new JSONObject(s);
                // Logs the whole parsed response under the px tag.
                Log.d("px", "jobj:"+jobj.toString());
                int ack = jobj.getInt("ack");
                if (ack == 200) {
                    JSONObject data = jobj.optJSONObject("data");
                    if (data != null) {
                        String giftCode = data.getString("gift_code");
                        // The empty-string prefix turns the code into text; a missing gift_code
                        // throws and the result ends disabled.
                        response.setToken("" + giftCode);
                        response.setEnabled(true);
                    } else {
                        response.setEnabled(false);
                    }
                } else {
                    // optString yields an empty string when msg is absent, so the token is not
                    // null on this path.
                    response.setToken(jobj.optString("msg"));
                    response.setEnabled(false);
                }
            } catch (Exception ex) {
                response.setEnabled(false);
            } finally {
                callback(response);
            }
        }
    };
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            response.setEnabled(false);
            // Fixed user-facing text stands in for a server message that was never received.
            response.setToken("请求错误");
            callback(response);
        }
    };

    @SuppressWarnings("unchecked")
    public void request() {
        final AccountInfo userInfo = SettingsHolder.getInstance().getConfig();

        HashMap params = new HashMap();

        params.put("gameid", userInfo.getGameId());
        params.put("passport", userInfo.getUserId());
        // Unlike the check request, this one also sends the account and sends no channel_id.
        params.put("account", userInfo.getAccount());
            String tid = DeviceUtils.generateRandomId();
            String sign = DeviceUtils.buildSign(tid, "SIGN_KEY_PLACEHOLDER");
            sign = HashUtils.hash(userInfo.getUserId() + sign);
            params.put("tid", tid);
            params.put("sign", sign);

        response = new BaseParams();
        // Logs only the parameter names, not their values.
        Log.d("px", "params:"+params.keySet());

        CommonParams.getInstance().request(params, "https://apisdk.promo.example/ApiTgSdk/getTgsdkGameGiftCode", listener, errorListener);
    }
}
