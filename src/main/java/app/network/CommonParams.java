/*
 * Sends POST requests whose form body is the caller's map plus a fixed set of device and app
 * parameters. request merges in buildParams, wraps the result in a ParamsRequest and queues it on
 * RequestManager, which must already be initialised. buildParams rereads the promo channel on
 * every call and reads the context and app id from GameSdkManager.
 */
package app.network;

import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;

import sdk.manager.GameSdkManager;
import app.promo.util.DeviceUtils;

import java.util.HashMap;

public class CommonParams {
    public String promoCode = "";

    /**
     * The nested holder class creates the single instance when the holder is first used.
     */
    public static class InstanceHolder {
        public static CommonParams instance = new CommonParams();

        public static CommonParams getInstance() {
            return instance;
        }
    }

    public static final CommonParams getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 加入默认参数后发送POST请求
     */
    public void request(HashMap<String, String> params, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // Writes into the caller's map, and default keys replace any caller entries with the same
        // name.
        params.putAll(buildParams());
        ParamsRequest paramsRequest = new ParamsRequest(Request.Method.POST, url, params, listener, errorListener);
        // Throws unless RequestManager.init has already run.
        RequestManager.getInstance().add(paramsRequest);
    }

    public final void loadPromoCode() {
        String[] appInfo = DeviceUtils.readPromoChannel(GameSdkManager.getInstance().getContext());
        if (appInfo != null) {
            // Only the first element of the returned array is kept; when the read returns null,
            // the previous promoCode value stays.
            promoCode = appInfo[0];
        }
    }

    public final HashMap<String, String> buildParams() {
        // Called on every build, so a promo channel that appears later is picked up by the next
        // request.
        loadPromoCode();
        HashMap<String, String> params = new HashMap<>();

        params.put("os_ver", "ANDROID");
        params.put("channel_name", GameSdkManager.getInstance().getAppId());
        params.put("ios_ver", DeviceUtils.getOsVersion());
        params.put("imei", DeviceUtils.getDeviceId(GameSdkManager.getInstance().getContext())); // 终端唯一id
        params.put("model", Build.MODEL); // 手机型号
        params.put("appver", String.valueOf(DeviceUtils.getVersionCode(GameSdkManager.getInstance().getContext())));
        params.put("promo_code", promoCode);

        return params;
    }
}
