/*
 * Startup screen: it shows a splash image, closes itself when it is a duplicate launch, and waits
 * for the user agreement before starting the SDKs. initSdks stores the device token, sets up the
 * ad SDK, the web cache and the X5 pre-init, then posts an encrypted init request on a background
 * thread. The reply comes back through onInitResult onto the UI thread, where parseInitResponse
 * fills BWApp and GameListManager, and startRandomSplash picks a random game and opens
 * StartActivity with its index after 1.5 seconds. Any failure shows a toast and leaves the user on
 * this screen.
 */
package com.zalnevex.bwapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.taldedor.sdk.open.PromApp;
import com.zalnevex.bwapp.BWApp;
import com.youqu.xinghun1.R;

import modules.analytics.ads.AdConfig;
import modules.analytics.ads.AdSdk;
import modules.analytics.device.token.TokenProvider;
import com.tencent.smtt.sdk.QbSdk;
import app.net.SecureHttpClient;
import app.manager.GameListManager;
import app.model.GameInfo2;
import app.core.AesCipher;
import app.core.AgreementDialog;
import lib.app.core.util.ScreenUtil;
import app.core.BitmapScaleTransform;
import app.core.SessionHolder;
import webcache.CacheConfig;
import webcache.CacheManager;
import webcache.filter.FileTypeFilter;
import app.promo.util.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends Activity {

    public ImageView splashImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_lancher);

        ScreenUtil.adaptWindow(this);

        loadSplashImage();
        //防止重复启动
        finishDuplicateLauncher();
        // When finishDuplicateLauncher has called finish, returning here keeps a duplicate
        // launcher from showing the dialog or starting a second init.
        if (isFinishing()) {
            return;
        }
        //显示隐私弹窗
        checkUserAgreement();

    }

    /**
     * 显示隐私弹窗
     */
    public final void checkUserAgreement() {
        // Only a stored true skips the dialog; a missing key reads as false, so the first launch
        // always shows AgreementDialog, whose accept callback runs startInit.
        SharedPreferences preferences = getSharedPreferences("userAgreementResult", MODE_PRIVATE);
        if (preferences.getBoolean("userAgreementResult", false)) {
            startInit();
        } else {
            AgreementDialog agreementDialog = new AgreementDialog(this, () -> startInit());
            agreementDialog.show();
        }
    }

    public final void startInit() {
        initSdks();
    }

    /**
     * 如果自身有重复启动，则关闭此启动页
     */
    public final void finishDuplicateLauncher() {
        // A launcher intent arriving at an activity that is not the task root means the app's task
        // is already running, for example when the home icon is tapped again, so finishing returns
        // the user to that task.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
            }
        }
    }

    /**
     * 随机展示广告
     */
    public final void startRandomSplash() {
        // The list is filled by parseInitResponse; when it is empty the user gets a toast and no
        // next screen.
        if (GameListManager.getInstance().getGameList().size() > 0) {
            int length = GameListManager.getInstance().getGameList().size();
            Random random = new Random();
            // nextInt(length) yields 0 to length-1, so with 3 games j is 0, 1 or 2; the same j
            // picks both images and is passed on to StartActivity.
            int j = random.nextInt(length);
            //预加载闪屏图片
            DrawableTypeRequest<String> promoTask = Glide.with(this).load(GameListManager.getInstance().getGameList().get(j).getPromoImg());
            // SOURCE keeps the original downloaded data on disk, so the next screen can load the
            // same URL from cache instead of the network.
            promoTask.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            promoTask.preload();

            DrawableTypeRequest<String> adTask = Glide.with(this).load(GameListManager.getInstance().getGameList().get(j).getAdImg());
            adTask.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            adTask.preload();

            // The Handler is created on the main thread, so the launch and finish run there after
            // 1500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StartActivity.launch(LauncherActivity.this, j);
                    finish();
                }
            }, 1500);
        } else {
            Toast.makeText(this, "初始化失败。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The token is stored before the init thread starts because buildInitJson reads it; the
     * request runs off the main thread since Android rejects network calls on the UI thread.
     */
    public void initSdks() {
        String deviceToken = TokenProvider.getDeviceToken(this);
        SessionHolder.getInstance().setToken(deviceToken);

        initAdSdk();
        initImageCache();
        Thread initThread = new Thread(() -> requestInitConfig());
        initThread.start();

    }

    public final void initImageCache() {
        // 初始化缓存组件
        CacheConfig.Builder builder = new CacheConfig.Builder(this);
        builder.setCachePath(new File(getCacheDir(), "cache_path_name"));
        builder.setDynamicCachePath(new File(getCacheDir(), "dynamic_webview_cache"));

        // 1073741824 bytes is 2^30, i.e. 1 GiB.
        builder.setCacheSize(1073741824L); // 1GB空间
        builder.setConnectTimeout(20L);
        builder.setReadTimeout(20L);

        FileTypeFilter fileTypeFilter = new FileTypeFilter();
        // 添加需要缓存的类型
        fileTypeFilter.addExtension("json");
        // 添加需要缓存的后缀
        fileTypeFilter.removeExtension("swf");
        // 设置类型过滤器
        builder.setExtensionConfig(fileTypeFilter);

        builder.setDebug(false);

        CacheManager.getInstance().init(builder);

        // Starts loading the X5 core early; both callbacks are empty, so the outcome is not
        // checked here.
        QbSdk.preInit(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isSuccess) {

            }
        });
    }

    public final void initAdSdk() {
        String uniqueId = "YOUR_APP_ID";
        String channelId = "toutiao";

        AdConfig config = new AdConfig(uniqueId, channelId);
        config.setOrientation(0);
        config.setAllowCustomize(false);
        config.setAllowLocation(true);
        config.setAllowPhoneState(false);
        config.setAllowStorage(true);

        AdSdk.setDebug(true);
        AdSdk.init(this, config, this);
        // The OAID comes back asynchronously and is copied into PromApp when it arrives.
        AdSdk.setOaidListener(oaidInfo -> {
            PromApp.setOAID(oaidInfo.oaid);
        });
    }

    /**
     * Runs on the init thread: the request JSON is AES-encrypted with encryptKey and sent as {"x":
     * key, "param": ciphertext}; an empty reply, an IOException or any other exception all end in
     * onInitResult("", 2).
     */
    public final void requestInitConfig() {
        try {
            String encryptKey = "YOUR_ENCRYPT_KEY";

            String ApiReq = buildInitJson();

            String paramJson = AesCipher.encrypt(ApiReq, encryptKey);

            JSONObject params = new JSONObject();
            params.put("x", encryptKey);
            params.put("param", paramJson);

            String httpURL = "https://api.example/v3gp/app/init";
            // A JSONObject with two entries never prints as empty, so this branch is always taken.
            if (!TextUtils.isEmpty(params.toString())) {
                StringBuilder builder = new StringBuilder(params.toString());
                String result = "";
                try {
                    result = SecureHttpClient.getInstance().post(httpURL, builder);
                    if (TextUtils.isEmpty(result)) {
                        onInitResult("", 2);
                    } else {
                        onInitResult(result, 1);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    onInitResult("", 2);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            onInitResult("", 2);
        }
    }

    /**
     * category 1 carries a reply body to parse and 2 means failure; both paths switch to the UI
     * thread because they show Toasts and start Glide work.
     */
    public void onInitResult(String result, int category) {
        runOnUiThread(() -> {
            if (category == 2) {
                Toast.makeText(LauncherActivity.this, "初始化失败", Toast.LENGTH_LONG).show();
            } else {
                parseInitResponse(result);
            }
        });
    }

    /**
     * Expects {"data": {"splash": [...], ...}}; a missing data object or splash array throws
     * JSONException, which leads to the failure toast, while missing optInt fields read as 0 and
     * missing optString fields as "".
     */
    public final void parseInitResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray spArray = dataObject.getJSONArray("splash");
            // 闪屏页面需要停留的秒数
            BWApp.splashPlaySec = dataObject.optInt("splash_play_sec");
            // 广告页面需要停留的秒数
            BWApp.adPlaySec = dataObject.optInt("ad_play_sec");

            BWApp.dramaUrl=dataObject.optString("dramaurl");
            List<GameInfo2> list = new ArrayList<>();

            if (spArray != null && spArray.length() > 0) {
                for (int i = 0; i < spArray.length(); i++) {

                    JSONObject obj = (JSONObject) spArray.get(i);
                    String gameId = obj.optString("GAME_ID");
                    String name = obj.optString("GAME_NAME");
                    // 游戏图标
                    String icon = obj.optString("GAME_ICON");
                    int ori = obj.optInt("GAME_SCREEN");

                    // web链接
                    String url = obj.optString("GAME_URL");
                    String adImg = obj.optString("AD_IMG_URL");
                    String promoImg = obj.optString("MEDIA_URL");

                    // The JSON keys map to GameInfo2 in the constructor's own order: name, url,
                    // icon, ori, gameId, adImg, promoImg.
                    GameInfo2 gameInfo = new GameInfo2(name, url, icon, ori, gameId, adImg, promoImg);
                    list.add(gameInfo);
                }
            }

            // The list is replaced even when it is empty; startRandomSplash then shows the failure
            // toast instead of navigating.
            GameListManager.getInstance().setGameList(list);
            GameListManager.getInstance().setEnabled(true);
            startRandomSplash();
        } catch (JSONException error) {
            error.printStackTrace();
            onInitResult("", 2);
        }
    }

    /**
     * promo_code carries the stored device token when one exists and falls back to
     * PromApp.PROMO_CODE; on JSONException the method returns "", which requestInitConfig still
     * encrypts and sends.
     */
    public final String buildInitJson() {
        try {

            JSONObject jsonObject = new JSONObject();
            String promoCode = PromApp.PROMO_CODE;
            String uuid = promoCode;
            String token = SessionHolder.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                uuid = token;
            }

            jsonObject.put("imei", DeviceUtils.getDeviceId(LauncherActivity.this));
            jsonObject.put("promo_code", uuid);
            jsonObject.put("appver", DeviceUtils.getVersionCode(LauncherActivity.this));
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("os", "ANDROID");
            jsonObject.put("tid", DeviceUtils.generateRandomId());
            jsonObject.put("os_ver", Build.VERSION.RELEASE);
            return jsonObject.toString();
        } catch (JSONException error) {
            error.printStackTrace();
        }
        return "";
    }

    /**
     * Shows the bundled splash drawable scaled by BitmapScaleTransform to the screen width, so the
     * screen has an image while init runs.
     */
    public final void loadSplashImage() {
        //设定闪屏图片 过度展示
        splashImage = findViewById(R.id.stack_0);
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();//获取屏幕宽度
        BitmapScaleTransform transform = new BitmapScaleTransform(windowWidth, this);
        DrawableTypeRequest<Integer> splashTask = Glide.with(this).load(R.drawable.splash_bg);
        splashTask.bitmapTransform(transform);
        splashTask.into(splashImage);
    }
}
