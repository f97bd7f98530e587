/*
 * Splash screen that shows a promo image for the game at the "position" extra and counts down to
 * the main screen. onCreate loads the ad item from GameListManager. initViews then wires the click
 * handlers, starts the Glide load and the countdown, starts the promo SDK and a hidden preload
 * WebView, and logs a display event. When the countdown ends, jumpOrDefer opens MainActivity with
 * the promo only if this activity is on top of the task; otherwise it sets pendingJump and
 * onResume retries. Tapping the countdown skips to MainActivity without the promo, and tapping the
 * image opens a game through the promo SDK.
 */
package com.zalnevex.bwapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taldedor.sdk.open.GameInfo;
import com.taldedor.sdk.open.InitCallback;
import com.taldedor.sdk.open.PromoApi;
import com.zalnevex.bwapp.BWApp;
import com.zalnevex.bwapp.view.TimerText;
import com.tencent.smtt.sdk.WebView;
import com.youqu.xinghun1.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import sdk.manager.GameSdkManager;
import lib.app.core.util.ScreenUtil;
import app.core.PromoStats;
import app.manager.GameListManager;
import app.model.GameInfo2;

import java.util.List;

public class StartActivity extends Activity {
    public ImageView splashImage;
    public TimerText countdownText;
    /**
     * Null when the game list is empty; every use checks for null first.
     */
    public GameInfo2 adItem;
    /**
     * Filled only by the SDK's success callback, so it stays null until that callback runs, or for
     * good if init fails.
     */
    public List<GameInfo> games;
    public int position;
    public WebView preloadWebView;
    /**
     * Set when the countdown ended while another activity was on top; onResume clears it before
     * retrying.
     */
    public boolean pendingJump = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_start);
        ScreenUtil.adaptWindow(this);

        // 加载广告信息
        loadAdItem();
        // 初始化视图
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (preloadWebView != null) {
            preloadWebView.destroy();
        }
        // Clears the context held by PromoStats once the splash is gone.
        PromoStats.appContext = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 之前未能跳转时，恢复后延迟重试
        if (pendingJump) {
            pendingJump = false;
            // The retry runs 500 ms after resume. If the check still fails, jumpOrDefer sets
            // pendingJump again and the next resume retries.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpOrDefer();
                }
            }, 500);
        }
    }

    public final void jumpOrDefer() {
        // This is the countdown-end route. MainActivity opens with the promo, the countdown is
        // stopped and the splash finishes.
        if (isActivityOnTop(this)) {
            MainActivity.launchMain(this, position);
            countdownText.stop();
            finish();
        } else {
            pendingJump = true;
        }
    }

    /**
     * Skip route: it launches MainActivity without the promo and does not check the top of the
     * task.
     */
    public final void openMain() {
        MainActivity.launchMainWithoutPromo(this, position);
        countdownText.stop();
        finish();
    }

    public final void loadAdItem() {
        Intent intent = getIntent();
        // position defaults to 0 and must be a valid index into the game list when that list is
        // non-empty. The same index is passed on to MainActivity.
        position = intent.getIntExtra("position", 0);
        List<GameInfo2> gameList = GameListManager.getInstance().getGameList();
        if (gameList != null && gameList.size() > 0) {
            adItem = GameListManager.getInstance().getGameList().get(position);
        }
    }

    public final void initPromoSdk() {
        PromoApi.initSDK(
                this,
                "12051,12050,12057,12056,12061,12058,12060,12059,12062",
                "app_v1",
                true,
                new InitCallback() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onInitSuccess(List<GameInfo> games) {
                        // Stores the SDK's game list for the splash-image click handler.
                        setGames(StartActivity.this, games);
                    }

                    @Override
                    public void onInitFailed(String msg) {
                    }
                });
        // Preloading starts right after the SDK call, without waiting for its callback.
        preloadUrl(BWApp.dramaUrl);
    }

    public final void initViews() {
        countdownText = findViewById(R.id.bw_progress);
        countdownText.setOnClickListener(clickListener);
        splashImage = findViewById(R.id.bw_splash_img);
        splashImage.setOnClickListener(clickListener);
        loadSplash();
        initPromoSdk();
        if (adItem != null) {
            // Event types used here: 2 when the splash is shown, 1 on skip, 0 on image tap. All
            // use entity 1, item 0 and the ad's game id parsed as an integer.
            trackEvent(1, 0, 2, Integer.parseInt(adItem.getGameId()));
        }

    }

    /**
     * Passes the list position as the "position" extra, which loadAdItem reads.
     */
    public static void launch(Activity activity, int position) {
        Intent intent = new Intent(activity, StartActivity.class);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    public static boolean isActivityOnTop(Activity activity){
        // Compares this activity's class name with the top activity of the first running task.
        return  isTopActivity(activity,activity.getClass().getName());
    }

    // 判断指定 Activity 是否位于任务栈顶
    public static boolean isTopActivity(Activity activity,String activityName){
        if(activity==null||TextUtils.isEmpty(activityName))
            return false;
        ActivityManager am=(ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is requested, so the answer concerns that task's top activity alone.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if(list!=null&&list.size()>0
                &&activityName.equals(list.get(0).topActivity.getClassName())){
            return true;
        }
        return false;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two views are told apart by identity against the fields set in initViews.
            if (countdownText == v) {
                // 跳过
                if (adItem != null) {
                    reportEvent(StartActivity.this, 1, 0, 1, Integer.parseInt(adItem.getGameId()));
                }
                openMain();
            } else if (splashImage == v) {
                // Image taps do nothing until GameSdkManager reports that it is initialised.
                if (GameSdkManager.getInstance().isInitialized()) {
                    GameInfo target = null;
                    // Scans every game and keeps the last one whose app name matches the fixed
                    // title. If none matches, target stays null when it is passed to openGame.
                    for (int i = 0; i < games.size(); i++) {
                        if (games.get(i).getAppName().equals("暗影西游")) {
                            target = games.get(i);
                        }
                    }
                    PromoApi.openGame(StartActivity.this, target);
                    if (adItem != null) {
                        reportEvent(StartActivity.this, 1, 0, 0, Integer.parseInt(adItem.getGameId()));
                    }
                }
            }
        }
    };

    public final void preloadUrl(String url) {
        // Built from the activity and never attached to a layout, so the page loads in the
        // background; onDestroy destroys it.
        preloadWebView = new WebView(this);
        preloadWebView.loadUrl(url);
        preloadWebView.setVisibility(View.GONE);
    }

    public final void loadSplash() {
        DrawableTypeRequest<String> req = Glide.with(this)
                .load(adItem != null ? adItem.getPromoImg() : null);
        req.placeholder(R.drawable.stack_ad);
        // SOURCE keeps the downloaded original image in the disk cache.
        req.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        req.into(splashImage);
        countdownText.setVisibility(View.VISIBLE);
        // Passes splashPlaySec + 1 to the countdown (for example, 4 when splashPlaySec is 3), with
        // jumpOrDefer as the callback when it finishes.
        countdownText.start(this::jumpOrDefer, BWApp.splashPlaySec + 1);
    }

    public final void trackEvent(int clickEntity, int itemId, int type, int gameId) {
        PromoStats.uploadClickRecord(this, clickEntity, itemId, type, gameId);
    }

    /**
     * The static helpers from here on let code that holds a StartActivity reach its steps and
     * fields; each one forwards to the instance member.
     */
    public static void reportEvent(StartActivity activity, int clickEntity, int itemId, int type, int gameId) {
        activity.trackEvent(clickEntity, itemId, type, gameId);
    }

    public static void triggerJumpOrDefer(StartActivity activity) {
        activity.jumpOrDefer();
    }

    public static void triggerOpenMain(StartActivity activity) {
        activity.openMain();
    }

    public static TimerText getCountdownText(StartActivity activity) {
        return activity.countdownText;
    }

    public static ImageView getSplashImage(StartActivity activity) {
        return activity.splashImage;
    }

    /**
     * Returns the same list it stores, so the assignment can be used as a value.
     */
    public static List setGames(StartActivity activity, List list) {
        activity.games = list;
        return list;
    }

    public static GameInfo2 getAdItem(StartActivity activity) {
        return activity.adItem;
    }

    public static List getGames(StartActivity activity) {
        return activity.games;
    }
}
