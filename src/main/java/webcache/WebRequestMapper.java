/*
 * Adapts an X5 WebView request to the platform WebResourceRequest interface, so code written for
 * the system WebView can read it.
 */
package webcache;

import android.net.Uri;

import java.util.Map;

/**
 * X5 的请求转为系统 WebView 的请求，交给缓存组件
 */
public class WebRequestMapper {
    public static android.webkit.WebResourceRequest convert(final com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        // A null request maps to null, not to a wrapper.
        if (request == null) {
            return null;
        }
        // The wrapper stores only the X5 request. Each getter forwards to it at the moment it is
        // called.
        return new android.webkit.WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return request.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return request.hasGesture();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };
    }
}
