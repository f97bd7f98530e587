/*
 * Application subclass holding the static splash timing, ad timing and page url that
 * LauncherActivity fills from the init response.
 */
package com.zalnevex.bwapp;

import com.taldedor.sdk.open.PromApp;

public class BWApp extends PromApp {

    //以下配置都从初始化接口获取
    public static int splashPlaySec;

    public static int adPlaySec;

    public static String dramaUrl;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
