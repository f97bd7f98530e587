/*
 * Receives links that PayWebViewClient intercepts, with a type code from 1 to 3 and an extra
 * message such as a trade number.
 */
package app.sdk.core;

public interface UrlCallback {
    void onResult(String url, int type, String message);
}
