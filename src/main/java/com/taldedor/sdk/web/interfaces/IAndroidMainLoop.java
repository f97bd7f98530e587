/*
 * Host actions for web code: UI-thread work, float button, login, logout, loading, finishing.
 */
package com.taldedor.sdk.web.interfaces;

public interface IAndroidMainLoop {
    void finishActivity();

    void runOnUiThread(Runnable runnable);

    void showFloatView();

    void doLogin();

    void doLogout();

    void webViewLoad(String url);
}
