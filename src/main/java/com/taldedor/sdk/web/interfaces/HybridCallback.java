/*
 * Host-side callbacks that the web bridge invokes for logout, user info display, the mask, the
 * float view and page loads.
 */
package com.taldedor.sdk.web.interfaces;

import app.data.AccountInfo;

public interface HybridCallback {
    /*退出*/
    void onLogout();

    void onLogouts();
    /*显示用户信息*/
    void showJsUserInfo(AccountInfo accountInfo);
    /*显示遮罩*/
    void showMask();
    /*显示悬浮窗*/
    void showAppFloatView();

    void webViewLoad(String url);
}
