/*
 * Asks the server whether the current user's gift code is available and mirrors the answer both in
 * stored settings and in the callback result. request builds a signed parameter set from the
 * stored account, creates a fresh BaseParams and sends it. The listener reads ack and
 * data.gift_code_status, updates the get flag of ShowInfo through PreferencesHolder, and passes
 * the status back as the token. Every response or error ends in one callback.
 */
package app.promo.request;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.data.AccountInfo;
import app.data.ShowInfo;
import sdk.manager.PreferencesHolder;
import sdk.manager.SettingsHolder;
import app.network.BaseParams;
import app.network.CommonParams;
import app.promo.util.DeviceUtils;
import app.promo.util.HashUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 礼包码检查请求
 */
public abstract class GiftCodeCheckRequest extends PromoRequest {
    public BaseParams response;

    public Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            try {
                JSONObject jobj = new JSONObject(s);
                int ack = jobj.getInt("ack");
                if (ack == 200) {
                    JSONObject data = jobj.optJSONObject("data");
                    if (data != null) {
                        // A status of 1 sets the get flag to true, and any other number, such as 0
                        // or 2, sets it to false; the settings are read, changed and written back.
                        int gift_code_status = data.getInt("gift_code_status");
                        ShowInfo showInfo = PreferencesHolder.getInstance().getSettings();
                        if (gift_code_status == 1) {
                            showInfo.setGet(true);
                        } else {
                            showInfo.setGet(false);
                        }
                        PreferencesHolder.getInstance().setSettings(showInfo);

                        // The raw status goes back as a string token, so a status of 1 becomes
                        // "1".
                        response.setToken("" + gift_code_status);
                        response.setEnabled(true);
                    } else {
                        // 说明数据没拿到，标记响应为不可用
                        response.setEnabled(false);
                    }
                } else {
                    response.setEnabled(false);
                }
            } catch (Exception ex) {
                response.setEnabled(false);
            } finally {
                // Runs after every parse path, including the exceptions thrown for a missing ack
                // or status key.
                callback(response);
            }
        }
    };
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            response.setEnabled(false);
            callback(response);
        }
    };

    @SuppressWarnings("unchecked")
    public void request() {
        final AccountInfo userInfo = SettingsHolder.getInstance().getConfig();

        HashMap<String, String> params = new HashMap<>();

        params.put("gameid", userInfo.getGameId());
        params.put("passport", userInfo.getUserId());
            // The tid and sign are built as in the other signed promo requests: buildSign over the
            // tid, then a second hash with the user id prepended.
            String tid = DeviceUtils.generateRandomId();
            String sign = DeviceUtils.buildSign(tid, "SIGN_KEY_PLACEHOLDER");
            sign = HashUtils.hash(userInfo.getUserId() + sign);
            params.put("tid", tid);
            params.put("sign", sign);
        params.put("channel_id", userInfo.getChannelId());

        // Assigned before sending so the listeners always have an instance to fill.
        response = new BaseParams();

        CommonParams.getInstance().request(params, "https://apisdk.promo.example/ApiTgSdk/checkTgsdkGameGiftCode", listener, errorListener);
    }
}
