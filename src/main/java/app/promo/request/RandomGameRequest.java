/*
 * Fetches a random promoted game for a given game id and passes the whole raw response string back
 * as the callback token. requestRandomGameInfo sends the caller's game id together with the stored
 * channel and adds no tid or sign. On a 200 ack the result is enabled, and the subclass must parse
 * the token itself.
 */
package app.promo.request;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.data.AccountInfo;
import sdk.manager.SettingsHolder;
import app.network.BaseParams;
import app.network.CommonParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取随机游戏信息的请求
 */
public abstract class RandomGameRequest extends PromoRequest {
    public BaseParams response;

    public Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            try {
                JSONObject jobj = new JSONObject(s);
                int ack = jobj.getInt("ack");
                if (ack == 200) {
                    response.setEnabled(true);
                    // The token holds the full JSON text, not only its data field.
                    response.setToken(s);
                }
            } catch (JSONException e) {
                // A body that is not JSON or lacks ack prints the stack trace and reports
                // disabled; callback still runs in the finally block.
                e.printStackTrace();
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
            callback(response);
        }
    };

    @SuppressWarnings("unchecked")
    public void requestRandomGameInfo(String gameId) {
        AccountInfo userInfo = SettingsHolder.getInstance().getConfig();

        HashMap<String, String> params = new HashMap<>();

        // The caller's game id is sent as gameid, and the channel comes from the stored account.
        params.put("gameid", gameId);
        params.put("channel_id", userInfo.getChannelId());

        response = new BaseParams();

        CommonParams.getInstance().request(params, "https://apisdk.promo.example/ApiTgSdk/getTgsdkRandGameInfo", listener, errorListener);
    }
}
