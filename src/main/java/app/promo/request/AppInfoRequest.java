/*
 * Fetches the list of promoted games for a game id and reports the outcome through the subclass's
 * callback. requestAppInfo replaces appInfo with a fresh ExtraInitInfo, then hands the parameters
 * and the two listeners to CommonParams. The listeners later change that same appInfo and pass it
 * to callback, so requestAppInfo must run before any response arrives. On a 200 ack with a data
 * array, each entry becomes an InitInfo stored in GameSdkManager and appInfo is enabled; every
 * other outcome disables it.
 */
package app.promo.request;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.data.InitInfo;
import app.data.ExtraInitInfo;
import sdk.manager.GameSdkManager;
import app.network.CommonParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取游戏列表
 * 加载游戏列表(服务器拿到游戏列表)
 */
public abstract class AppInfoRequest extends PromoRequest {
    /**
     * Result object shared by requestAppInfo and both listeners; a new request replaces it, so the
     * listeners always report through whichever instance is current.
     */
    public ExtraInitInfo appInfo;

    public Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            try {
                JSONObject jobj = new JSONObject(s);
                int ack = jobj.getInt("ack");
                if (ack == 200) {
                    JSONArray jo_data = jobj.optJSONArray("data");
                    if (jo_data != null) {
                        List<InitInfo> games = new ArrayList<>();
                        if (jo_data != null) {
                            // Walks the array from last to first, so the stored list is in reverse
                            // server order; for example, entries A, B, C become C, B, A.
                            for (int j = jo_data.length() - 1; j >= 0; j--) {
                                JSONObject jsonObject = (JSONObject) jo_data.get(j);
                                String appName = jsonObject.optString("app_name");
                                // getString and getInt throw when a key is missing, which lands in
                                // the catch and disables appInfo, whereas a missing app_name only
                                // yields an empty string.
                                String icon = jsonObject.getString("icon");
                                String game_url = jsonObject.getString("game_url");
                                String appId = jsonObject.getString("app_id");
                                int is_screen = jsonObject.getInt("is_screen");
                                InitInfo gameInfo = new InitInfo(appName, icon, game_url, is_screen, appId);

                                games.add(gameInfo);
                            }

                            // The games reach the SDK manager only after every entry has parsed,
                            // so one bad entry skips setGames entirely.
                            GameSdkManager.getInstance().setGames(games);
                            appInfo.setEnabled(true);
                        }
                        appInfo.setEnabled(true);
                    } else {
                        appInfo.setEnabled(false);
                    }
                } else {
                    appInfo.setEnabled(false);
                }
            } catch (Exception ex) {
                appInfo.setEnabled(false);
            } finally {
                // The finally block makes callback run once per response, on success and on every
                // failure path alike.
                callback(appInfo);
            }
        }
    };
    /**
     * Network or HTTP failures skip parsing and report a disabled appInfo.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            appInfo.setEnabled(false);
            callback(appInfo);
        }
    };

    @SuppressWarnings("unchecked")
    public void requestAppInfo(String gameId) {
        HashMap<String, String> params = new HashMap<>();

        params.put("gameid", gameId);

        // Created before the request is sent, so the listeners for this call find a non-null
        // field.
        appInfo = new ExtraInitInfo();

        CommonParams.getInstance().request(params, "https://apisdk.promo.example/ApiTgSdk/getTgsdkAppInfo", listener, errorListener);
    }
}
