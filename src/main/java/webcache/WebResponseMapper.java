/*
 * Turns a platform WebView response into an X5 one; null passes through unchanged.
 */
package webcache;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * 缓存组件的系统响应转为 X5 的响应，null 表示不拦截
 */
public class WebResponseMapper {
    public static WebResourceResponse convert(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        // Only the MIME type, encoding and data stream are carried over.
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
    }
}
