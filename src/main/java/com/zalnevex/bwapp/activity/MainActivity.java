/*
 * Hosts the game web page in an X5 WebView built in code, with PYWH5Plamform registered as the
 * page's "AndroidTaldeDor" object. It is opened by launchMain or launchMainWithoutPromo with an
 * index into GameListManager's list; readIntentExtras picks the promo game, and initWebView shows
 * the promo dialog, configures the WebView and loads BWApp.dramaUrl. Every resource request passes
 * through CacheManager, and QQ chat links are handed to an external app. The lifecycle methods
 * show the float view on resume, hide it on pause, and tear down the timer, dialog and WebView on
 * destroy, while the back key walks the page history first and then asks for a second press within
 * 2 seconds.
 */
package com.zalnevex.bwapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taldedor.sdk.open.GameInfo;
import com.taldedor.sdk.open.PromoApi;
import com.zalnevex.bwapp.BWApp;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youqu.xinghun1.R;

import app.promo.dialog.PromoDialog;
import app.manager.GameListManager;
import app.model.GameInfo2;
import lib.app.core.util.ScreenUtil;
import webcache.CacheManager;
import app.floatview.FloatViewManager;
import sdk.manager.GameSdkManager;
import webcache.WebRequestMapper;
import webcache.WebResponseMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class MainActivity extends Activity {

    public WebView webView;

    public PYWH5Plamform jsBridge;

    public FrameLayout rootLayout;

    /**
     * Created in loadMainUrl and cancelled in onDestroy, which ends the Timer's background thread.
     */
    public Timer timer;

    public GameInfo2 promoGame;

    /**
     * Starts at 0, so the first back press at the top of the history always shows the hint instead
     * of exiting.
     */
    public long lastBackPressTime = 0;

    public PromoDialog promoDialog;

    /**
     * Read in readIntentExtras with a default of true, so only launchMainWithoutPromo turns the
     * dialog off.
     */
    public boolean showPromo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set again in onWindowFocusChanged so the white bar is restored whenever focus returns.
        getWindow().setNavigationBarColor(Color.WHITE);

        ScreenUtil.prepareWindow(this);

        //初始化
        ScreenUtil.adaptWindow(this);

        setContentView(R.layout.activity_main);
        // Must run before initWebView, because showPromoDialog, called first inside it, reads
        // promoGame and showPromo.
        readIntentExtras();
        //初始化webview
        initWebView();
        //初始化游戏列表
        initGameList();
    }

    public final void readIntentExtras() {
        // position must be a valid index into the current game list; it defaults to 0 when the
        // extra is absent.
        int position = getIntent().getIntExtra("position", 0);
        showPromo = getIntent().getBooleanExtra("showPromo", true);
        List<GameInfo2> listGame = GameListManager.getInstance().getGameList();
        if (listGame != null && listGame.size() > 0) {
            promoGame = GameListManager.getInstance().getGameList().get(position);
        }
    }

    public final void initWebView() {
        showPromoDialog();

        rootLayout = findViewById(R.id.root);
        webView = new WebView(getApplicationContext());
        rootLayout.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // setAcceptThirdPartyCookies needs API 21 (Lollipop), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        WebSettings webSettings = webView.getSettings();

        webView.setWebViewClient(new PromoWebViewClient(MainActivity.this));

        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);//设置支持js
        webSettings.setDomStorageEnabled(true);//设置支持DOM存储
        webSettings.setLoadWithOverviewMode(true);//设置加载页面适应屏幕
        webSettings.setUseWideViewPort(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // This second call overrides the first, so the final plugin state is ON_DEMAND.
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //设定标识
        String userAgent = webSettings.getUserAgentString();
        // The appended marker lets the page tell from the user agent that it runs inside this app.
        webSettings.setUserAgentString(userAgent + " is_app_android_3");
        webSettings.setAllowContentAccess(true);

        // getInstance(this) also repoints the shared bridge at this Activity; only methods marked
        // @JavascriptInterface are callable from the page on API 17 and above.
        jsBridge = PYWH5Plamform.getInstance(this);
        webView.addJavascriptInterface(jsBridge, "AndroidTaldeDor");
        loadMainUrl();
    }

    /**
     * The float view is shown only when GameSdkManager returns a non-empty list.
     */
    public final void initGameList() {
        List<GameInfo> gameList = GameSdkManager.getInstance().toGameInfoList();
        if (gameList != null && gameList.size() > 0) {
            FloatViewManager.getInstance().show(GameSdkManager.getInstance().toGameInfoList(), this);
        }
    }

    /**
     * 加载游戏Url
     */
    public final void loadMainUrl() {
        //加载游戏url
        webView.loadUrl(BWApp.dramaUrl);
        timer = new Timer();
    }

    /**
     * 显示游戏推广图片+广告展示
     */
    public final void showPromoDialog() {
        // No dialog when there is no promo game (empty game list) or the launch asked for none.
        if (promoGame == null) {
            return;
        }
        if (!showPromo) {
            return;
        }
        runOnUiThread(() -> {
            try {
                // The dialog gets the ad duration from the init response; an exception, for
                // example when the Activity is already gone, is only logged.
                promoDialog = new PromoDialog(MainActivity.this, promoGame, BWApp.adPlaySec, () -> {});

                if (!isFinishing() && promoDialog != null && !promoDialog.isShowing()) {
                    promoDialog.show();
                }
            } catch (Exception error) {
                Log.d("px", "页面已经消费");
            }
        });
    }

    /**
     * setView replaces the default toast view with toast_layout, so what appears on screen comes
     * from that layout.
     */
    public final void showBackExitHint() {
        Toast toast = Toast.makeText(this, "再按一次，退出示例应用 ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        View view = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Tears down the float view, timer, dialog and WebView in turn; dismissing the dialog here
     * keeps it from outliving its window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PromoApi.destroyGameFloatView();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (promoDialog != null) {
            promoDialog.dismiss();
        }
        webView.destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getWindow().setNavigationBarColor(Color.WHITE);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("px", "onLowMemory");
    }

    @Override
    public void onResume() {
        super.onResume();
        PromoApi.showGameFloatView();
    }

    @Override
    public void onPause() {
        super.onPause();
        PromoApi.hideGameFloatView();
    }

    /**
     * Back goes through the page history first; at the top a press more than 2000 ms after the
     * last shows the hint, and a closer one exits. For example, a press at 10000 ms shows the
     * hint, one at 11500 (a 1500 ms gap) finishes, but one at 12500 (a 2500 ms gap) shows the hint
     * again.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastBackPressTime) > 2000) {
                showBackExitHint();
                lastBackPressTime = currentTime;
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // flush writes the in-memory cookies to storage, so a session survives if the process is
        // killed while stopped; API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        }
    }

    public class PromoWebViewClient extends WebViewClient {

        public Context context;

        public PromoWebViewClient(Context ctx) {
            super();
            this.context = ctx;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }

        /**
         * Both overloads hand the request to CacheManager and convert the answer back to an X5
         * response; a null response lets the WebView fetch the resource itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return WebResponseMapper.convert(CacheManager.getInstance().intercept(WebRequestMapper.convert(webResourceRequest)));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return WebResponseMapper.convert(CacheManager.getInstance().intercept(url));
        }

        /**
         * Returning true for the mqqwpa scheme keeps the WebView from trying to load a URL it
         * cannot handle; every other URL takes the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url.startsWith("mqqwpa://im/chat")) {
                try {
                    openQq();
                } catch (Exception e) {
                    Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }

        /**
         * ACTION_VIEW with this URI needs an installed app that handles it; when none does,
         * startActivity throws and the user sees the install hint.
         */
        public final void openQq() {
            try {
                String url = "mqqwpa://im/chat?sigt=YOUR_SIGT&chat_type=crm&uin=100000001&version=1&src_type=web&web_src=1&wpaType=1&assignId=405&QidianKfUin=100000002&shouldReturnToRoot=NO&env=1";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Leaves showPromo unset, so MainActivity shows the promo dialog by default.
     */
    public static void launchMain(Activity activity, int pos) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("position", pos);
        activity.startActivity(intent);
    }

    public static void launchMainWithoutPromo(Activity activity, int pos) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("position", pos);
        intent.putExtra("showPromo", false);
        activity.startActivity(intent);
    }
}
