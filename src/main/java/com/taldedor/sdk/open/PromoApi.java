/*
 * Static entry point to the SDK: initSDK must run first, because openGame and the float view
 * methods check GameSdkManager.isInitialized and stop otherwise. openGame resolves a GameInfo to
 * an InitInfo through GameLauncher. It then either starts the task name already stored under the
 * game URL in PromoPrefs, or creates a new task Activity and starts it delayed. The remaining
 * methods only store listeners and callbacks in holder singletons or read the user id from
 * SettingsHolder.
 */
package com.taldedor.sdk.open;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.floatview.FloatViewManager;
import sdk.manager.GameSdkManager;
import sdk.manager.SettingsHolder;
import sdk.manager.GameLauncher;
import sdk.manager.UserCallbackHolder;
import sdk.manager.ShortcutCallbackHolder;
import app.network.RequestManager;
import app.promo.util.PromoPrefs;
import app.data.InitInfo;

/**
 * App 对外 API，统一入口
 */
public class PromoApi {
    public static void initSDK(Activity context, String appKey, String appId, boolean autoLaunch, InitCallback callback) {
       // RequestManager gets the application context rather than the Activity, and it is set up
       // before GameSdkManager.init runs.
       RequestManager.init(context.getApplicationContext());
        GameSdkManager.getInstance().init(context, appKey, appId, autoLaunch, callback);
    }

    public static void openGame(Activity act, GameInfo gameInfo) {
        // The toast is the only signal to the caller; nothing is thrown or returned.
        if(!GameSdkManager.getInstance().isInitialized()) {
            Toast.makeText(act, "请先初始化sdk", Toast.LENGTH_SHORT).show();
            return;
        }
        InitInfo gameData = GameLauncher.getInstance().findGameByIcon(gameInfo);
        if(gameData==null){
            Toast.makeText(act, "游戏参数有误。", Toast.LENGTH_SHORT).show();
            return;
        }
        String name =  gameData.getAppName();
        String url = gameData.getGameUrl();
        int ori = gameData.getOri();
        // The game URL is the preference key; a non-empty stored value means a task name was saved
        // for this URL, so that task is started instead of a new one being created.
        String taskName = PromoPrefs.getString(act, url);
        if (!TextUtils.isEmpty(taskName)) {
            GameLauncher.getInstance().startTask(act, taskName, name, url, ori, gameData.getGameId());
        } else {
            Activity task = GameLauncher.getInstance().createTask(act, url);
            GameLauncher.getInstance().startTaskDelayed(act, task, name, url, ori, gameData.getGameId());
        }
    }

    /**
     * Same flow as the two-argument overload, except that the game is looked up with
     * findGameByBanner using the extra type.
     */
    public static void openGame(Activity act, GameInfo gameInfo, int type) {
        if(!GameSdkManager.getInstance().isInitialized()) {
            Toast.makeText(act, "请先初始化sdk", Toast.LENGTH_SHORT).show();
            return;
        }
        InitInfo gameData = GameLauncher.getInstance().findGameByBanner(gameInfo, type);
        if(gameData==null){
            Toast.makeText(act, "游戏参数有误。", Toast.LENGTH_SHORT).show();
            return;
        }
        String name =  gameData.getAppName();
        String url = gameData.getGameUrl();
        int ori = gameData.getOri();
        String taskName = PromoPrefs.getString(act, url);
        if (!TextUtils.isEmpty(taskName)) {
            GameLauncher.getInstance().startTask(act, taskName, name, url, ori, gameData.getGameId());
        } else {
            Activity task = GameLauncher.getInstance().createTask(act, url);
            GameLauncher.getInstance().startTaskDelayed(act, task, name, url, ori, gameData.getGameId());
        }
    }

    /**
     * 设置用户信息回调
     */
    public static void getUserInfo(UserCallback userCallback) {
        UserCallbackHolder.getInstance().setCallback(userCallback);
    }

    /**
     * 设置快捷方式用户信息回调
     */
    public static void getShortcutUserInfo(ShortcutCallback shortcutCallback) {
        ShortcutCallbackHolder.getInstance().setCallback(shortcutCallback);
    }

    /**
     * 显示游戏浮窗
     */
    public static void showGameFloatView() {
        // Before init the float view calls return silently, unlike openGame, which shows a toast.
        if(!GameSdkManager.getInstance().isInitialized()) {
            return;
        }
        FloatViewManager.getInstance().show();
    }

    /**
     * 隐藏游戏浮窗
     */
    public static void hideGameFloatView() {
        if(!GameSdkManager.getInstance().isInitialized()) {
            return;
        }
        FloatViewManager.getInstance().hide();
    }

    /**
     * 销毁游戏浮窗
     */
    public static void destroyGameFloatView() {
        if(!GameSdkManager.getInstance().isInitialized()) {
            return;
        }
        FloatViewManager.getInstance().destroy();
    }

    /**
     * 获取当前用户ID
     */
    public static String getCurrentUserId() {
        // Returns an empty string when no config is held; otherwise it returns whatever getUserId
        // gives.
        if(SettingsHolder.getInstance().getConfig()!=null){
            return SettingsHolder.getInstance().getConfig().getUserId();
        }else{
            return "";
        }
    }

    /**
     * 监听点击游戏浮窗事件，回调 onClickSuccess
     */
    public static void userClickFloatView(OnClickFloatView onClickFloatView) {
        // The listener setters skip the init check, so listeners can be registered at any time.
        FloatViewManager.getInstance().setClickListener(onClickFloatView);
    }

    /**
     * 监听点击游戏事件，回调 onClickGameSuccess
     */
    public static void userClickGame(OnClickGame onClickGame) {
        GameLauncher.getInstance().setClickListener(onClickGame);
    }
}
