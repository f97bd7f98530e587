/*
 * Shows one web page in a full-screen X5 WebView that is built in code and added to the layout's
 * root frame; the page address arrives as the "url" intent extra. onCreate reads the extra and
 * calls initWebView, which configures the view, installs the nested client and calls startPage to
 * load the page. Any exception on that path closes the activity. The nested client sends every
 * resource request through the shared CacheManager and turns QQ chat scheme links into an intent
 * for the QQ app. Back steps through the page history before closing, and onDestroy cancels the
 * timer and destroys the WebView.
 */
package com.zalnevex.bwapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youqu.xinghun1.R;

import webcache.CacheManager;
import webcache.WebRequestMapper;
import webcache.WebResponseMapper;

import lib.app.core.util.ScreenUtil;

import java.util.HashMap;
import java.util.Timer;

public class MainActivity_newTask extends Activity {

    public WebView mWebView;
    public FrameLayout root;
    /**
     * Page address from the "url" extra, loaded by startPage as it is; it is null when the extra
     * is absent.
     */
    public String link;
    public Timer timer;

    public final void initWebView() {
        root = findViewById(R.id.root);
        // The view is created here and added to fill root, so the layout only has to supply the
        // root frame.
        mWebView = new WebView(getApplicationContext());
        root.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // 配置 X5 WebView 的各项设置
        WebSettings webSettings = mWebView.getSettings();
        // The client is installed before loadUrl, so requests for the first page already go
        // through the cache interception.
        mWebView.setWebViewClient(new QqChatWebViewClient(this));
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setUseWideViewPort(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        // This second call replaces the first one, so the plugin state in effect is ON_DEMAND.
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowContentAccess(true);
        // This must run last, so that the page loads only after the client and all settings above
        // are in place.
        startPage();
    }

    public final void startPage() {
        mWebView.loadUrl(link);
        // The timer is kept in a field so that onDestroy can cancel it.
        timer = new Timer();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(Color.WHITE);
        ScreenUtil.prepareWindow(this);
        ScreenUtil.adaptWindow(this);
        setContentView(R.layout.activity_main_new_task);
        // Any exception while reading the extra or building the WebView closes the screen, so no
        // half-initialised page is shown.
        try {
            link= getIntent().getStringExtra("url");
            initWebView();

        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling stops any scheduled tasks, and clearing the field drops the reference.
            timer.cancel();
            timer = null;
        }
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys other than back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // Back first walks the WebView history. After visiting A and then B, one press returns to
        // A and is consumed. Only when no history is left does the activity finish, and the
        // default handling still runs after that.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        finish();

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        Log.d("px", "onLowMemory");
        // On low memory the screen is closed, and its WebView is released through onDestroy.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The white navigation bar is applied again on every focus change, so the colour set in
        // onCreate is kept.
        getWindow().setNavigationBarColor(Color.WHITE);
    }

    /**
     * WebView client for this screen. Its context is the activity, which is used to start the QQ
     * intent and to show toasts.
     */
    public class QqChatWebViewClient extends WebViewClient {

        public Context context;

        public QqChatWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The request is converted to the cache layer's type, CacheManager.intercept decides
            // how to serve it, and the result is converted back for X5.
            return WebResponseMapper.convert(CacheManager.getInstance().intercept(WebRequestMapper.convert(request)));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This overload takes only the URL string and sends it through the same cache path.
            return WebResponseMapper.convert(CacheManager.getInstance().intercept(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links with the QQ chat prefix are always consumed by returning true, whether or not
            // QQ opened, so the WebView never tries to load that scheme itself. All other URLs get
            // the default behaviour.
            if (url.startsWith("mqqwpa://im/chat")) {
                try {
                    openQq();
                } catch (Exception e) {
                    Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        public final void openQq() {
            try {
                // Starts a view intent on a fixed QQ chat URI. If no app handles it, startActivity
                // throws and the toast asks the user to install QQ.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("mqqwpa://im/chat?sigt=SIGT_PLACEHOLDER&chat_type=crm&uin=UIN_PLACEHOLDER&version=1&src_type=web&web_src=1&wpaType=1&assignId=405&QidianKfUin=KF_UIN_PLACEHOLDER&shouldReturnToRoot=NO&env=1")));
            } catch (Exception e) {
                Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
