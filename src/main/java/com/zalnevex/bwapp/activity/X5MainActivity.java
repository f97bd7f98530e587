/*
 * Main screen: a full-screen X5 WebView that loads BWApp.dramaUrl, with a JavaScript bridge, a
 * promo dialog and a floating game view from the promo SDK. onCreate handles display cutouts,
 * picks the ad for the "position" extra and reads "showPromo", which defaults to true. initWebView
 * then shows the promo dialog when there is an ad, configures the view and loads the home page.
 * showGameList shows the float view when the SDK has games. The float view is hidden on pause,
 * shown on resume and destroyed with the activity.
 */
package com.zalnevex.bwapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.taldedor.sdk.open.GameInfo;
import com.taldedor.sdk.open.PromoApi;
import com.zalnevex.bwapp.BWApp;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.youqu.xinghun1.R;

import app.floatview.FloatViewManager;
import app.activity.listener.X5ActivityListener;
import app.model.GameInfo2;
import sdk.manager.GameSdkManager;
import app.core.NotchScreenUtil;
import lib.app.core.util.NotchCompatUtil;
import lib.app.core.util.RomUtil;
import app.promo.dialog.PromoDialog;
import app.webclient.QqChatWebViewClient;
import app.manager.GameListManager;

import java.util.HashMap;
import java.util.List;

public class X5MainActivity extends Activity {

    /**
     * Null when the game list is empty, which also keeps the promo dialog from showing.
     */
    public GameInfo2 currentAd;
    public WebView webView;
    public PYWH5Plamform jsBridge;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows it.
     */
    public long lastBackPress = 0;
    public boolean showPromo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // 适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

        } else if (RomUtil.isNotchRom() && NotchScreenUtil.hasNotchInScreen(this)) {
            NotchScreenUtil.addNotchFlag(getWindow());
        } else if (RomUtil.isNotchCompatRom() && NotchCompatUtil.hasNotchInScreen(this)) {
            NotchCompatUtil.addNotchFlag(getWindow());
        }

        Intent intent = getIntent();
        // position must be a valid index into the game list when that list is non-empty.
        int position = intent.getIntExtra("position", 0);
        showPromo = intent.getBooleanExtra("showPromo", true);
        List<GameInfo2> gameList = GameListManager.getInstance().getGameList();
        if (gameList != null && gameList.size() > 0) {
            currentAd = gameList.get(position);
        }
        initWebView();
        showGameList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PromoApi.destroyGameFloatView();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // This runs before the action check, so a back key with web history always navigates back
        // and is consumed.
        if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                long cur = System.currentTimeMillis();
                // Example: with lastBackPress at 0, a press at 10000 ms shows the toast and stores
                // 10000. A press at 11500 (1500 ≤ 2000) finishes, while one at 12500 would show
                // the toast again.
                if (cur - lastBackPress > 2000) {
                    lastBackPress = cur;
                    showExitToast();
                    return true;
                } else {
                    finish();
                }
            }
        }
        // The finish path also falls through to the default handling.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        PromoApi.hideGameFloatView();
    }

    @Override
    public void onResume() {
        super.onResume();
        PromoApi.showGameFloatView();
    }

    public final void showGameList() {
        // The float view appears only when the SDK produces a non-empty game list.
        List<GameInfo> gameList = GameSdkManager.getInstance().toGameInfoList();
        if (gameList != null && gameList.size() > 0) {
            FloatViewManager.getInstance().show(GameSdkManager.getInstance().toGameInfoList(), this);
        }
    }


    public final void initWebView() {
        // Called before the view is configured; the dialog itself is posted through runOnUiThread.
        showPromoDialog();
        webView = findViewById(R.id.pyw_webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted only on Lollipop and above, where this call exists.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        // 配置 X5 WebView 的各项设置
        WebSettings webSettings = webView.getSettings();
        webView.setWebViewClient(new QqChatWebViewClient(this));
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // 在 UA 末尾追加应用标识
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " is_app_android_3");
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);

        jsBridge = PYWH5Plamform.getInstance(this);
        // Page scripts reach the bridge under the name AndroidTaldeDor. It is attached before
        // loadHome, so the first page can already use it.
        webView.addJavascriptInterface(jsBridge, "AndroidTaldeDor");

        loadHome();
    }

    public final void loadHome() {
        webView.loadUrl(BWApp.dramaUrl);
    }

    public final void showPromoDialog() {
        if (currentAd != null && showPromo) {
            // The dialog receives the ad, BWApp.adPlaySec and a listener bound to this activity.
            runOnUiThread(() -> new PromoDialog(X5MainActivity.this, currentAd, BWApp.adPlaySec, new X5ActivityListener(X5MainActivity.this)).show());
        }
    }


    public final void showExitToast() {
        Toast toast = Toast.makeText(this, "再按一次，退出示例应用 ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        View view = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
        // setView replaces the toast's default text view, so what appears comes from toast_layout,
        // centred vertically.
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
