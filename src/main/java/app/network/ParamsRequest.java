/*
 * Volley string request that sends a prebuilt form map as its POST body and decrypts the response
 * body before handing it on. parseNetworkResponse runs CryptUtils.decrypt and turns the bytes into
 * text. getParams supplies the map given to the constructor.
 */
package app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import lib.util.CryptUtils;
import lib.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ParamsRequest extends StringRequest {
    public HashMap<String, String> params;

    public ParamsRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    // 响应体先解密，解密失败时返回固定提示文本
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The decrypted bytes are decoded with the platform default charset.
            parsed = new String(CryptUtils.decrypt(response.data));
            LogUtils.log("response", parsed);
        } catch (UnsupportedEncodingException e) {
            // On this exception the raw, undecrypted body is passed on as text.
            parsed = new String(response.data);
        } catch (Exception e) {
            // Any other failure still goes to the success listener, carrying this fixed text, so
            // callers must check the text rather than wait for the error listener.
            parsed = "解密出错";
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // A null map is replaced by an empty one, so the request is sent with an empty body.
        if (params == null) {
            params = new HashMap<>();
        }

        return params;
    }
}
