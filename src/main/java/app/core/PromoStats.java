/*
 * Reports promotion click events to a remote endpoint. uploadClickRecord stores the context in a
 * shared static field, then starts a background thread that builds the JSON parameters, encrypts
 * them with AesCipher and posts the result through SecureHttpClient. buildClickParams reads that
 * static context, so it relies on uploadClickRecord having set it first. Failures are only printed
 * and never reach the caller.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taldedor.sdk.open.PromApp;

import app.net.SecureHttpClient;
import app.promo.util.DeviceUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报点击记录以供统计数据
 */
public class PromoStats {
    public static Context appContext;
    public static void uploadClickRecord(Context context,int clickEntity, int itemId, int type, int gameId) {
        appContext = context;
        // Each call starts its own thread, so the upload never blocks the caller. Concurrent calls
        // all overwrite appContext.
        new Thread(() -> {
            try {

                String aes = "AES_KEY_16_BYTES";
                String encrypted = AesCipher.encrypt(buildClickParams(clickEntity,itemId,type,gameId), aes);
                Log.d("px","upload:"+buildClickParams(clickEntity,itemId,type,gameId));
                JSONObject obj =  new JSONObject();
                obj.put("x", aes);
                obj.put("param", encrypted);

                if (!TextUtils.isEmpty(obj.toString())){
                    StringBuilder builder = new StringBuilder(obj.toString());
                    try {
                        SecureHttpClient.getInstance().post("https://api.example/v3gp/app/gameClickRec", builder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }).start();
    }
    public static String buildClickParams(  int clickEntity, int itemId, int type, int gameId) {
        try {
            JSONObject params = new JSONObject();
            String promoToken = PromApp.PROMO_CODE;
            String loginToken = SessionHolder.getInstance().getToken();

            // A non-empty login token from SessionHolder takes priority; otherwise the promo code
            // is sent under the same promo_code key.
            String token = !TextUtils.isEmpty(loginToken) ? loginToken : promoToken;

            params.put("imei", DeviceUtils.getDeviceId(appContext));
            params.put("promo_code", token);
            params.put("appver", DeviceUtils.getVersionCode(appContext));
            params.put("model", android.os.Build.MODEL);
            params.put("os", "ANDROID");
            params.put("tid", DeviceUtils.generateRandomId());
            params.put("game_id", gameId);
            params.put("action", type);
            params.put("uid", itemId);
            params.put("entry", clickEntity);
            // 增加系统版本号
            params.put("os_ver", android.os.Build.VERSION.RELEASE);

            return params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException is printed and yields an empty string instead of being thrown.
            return "";
        }
    }

}
