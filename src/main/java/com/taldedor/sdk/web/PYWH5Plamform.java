/*
 * Acts as the JavaScript bridge that a web page calls through its @JavascriptInterface methods,
 * kept as one shared instance whose mActivity is repointed on every getInstance call. The host
 * must pass a HybridCallback through setHybridCall and the game data through setData before the
 * page calls in, because several paths call hybridCallback without a null check. When the page
 * reports a login through saveCurrentUserInfo, the account is stored and announced, and chekGift
 * then saves the game url into the stored ShowInfo and fires a GiftCodeCheckRequest whose reply
 * shows the float view. mainLoop routes finish, UI-thread work, logout and page loads back to the
 * Activity or the callback, and getDeviceInfo hands the page a JSON string of device and promo
 * data.
 */
package com.taldedor.sdk.web;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.taldedor.sdk.web.interfaces.HybridCallback;
import com.taldedor.sdk.web.interfaces.IAndroidMainLoop;

import app.data.AccountInfo;
import app.data.ShowInfo;
import sdk.manager.PreferencesHolder;
import sdk.manager.SettingsHolder;
import sdk.manager.UserCallbackHolder;
import sdk.manager.WebGameLauncher;
import app.network.BaseParams;
import app.promo.request.GiftCodeCheckRequest;
import app.promo.util.DeviceUtils;

import org.json.JSONObject;

public class PYWH5Plamform {

    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference to a partly constructed object.
     */
    public static volatile PYWH5Plamform mPlamform = null;
    public Activity mActivity;
    public String departmentCode = "1";
    /**
     * Static, so it is shared by every instance; only setIsInit changes it, and once it is true
     * init returns at once.
     */
    public static boolean isInit = false;
    public static boolean shouldLogin;
    public HybridCallback hybridCallback;

    /**
     * url, name, gameId and ori are written together by setData; chekGift reads url, so setData
     * must run before a login reaches saveCurrentUserInfo.
     */
    public String url;
    public String name;
    public String gameId;
    public int ori;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getGameId() {
        return gameId;
    }

    public int getOri() {
        return ori;
    }


    /**
     * Throwing here means the first instance always starts with an Activity, but getInstance later
     * overwrites mActivity with whatever it is given, null included, which is why the bridge
     * methods still test mActivity for null.
     */
    public PYWH5Plamform(Activity activity) {
        if (activity == null) throw new IllegalArgumentException("activity should not be null");
        mActivity = activity;
    }

    /**
     * Only the first caller, under the class lock, builds the instance; the second null test
     * inside the lock stops two threads that both passed the outer test from creating two objects.
     */
    public static PYWH5Plamform getInstance(Activity activity) {
        if (mPlamform == null) {
            synchronized (PYWH5Plamform.class) {
                if (mPlamform == null) {
                    mPlamform = new PYWH5Plamform(activity);
                }
            }
        }

        // 单例跟随最新的页面，不再持有已销毁的旧页面
        mPlamform.mActivity = activity;
        return mPlamform;
    }

    public static void setIsInit(boolean isInitSuccess) {
        isInit = isInitSuccess;
    }

    public String mKey = "test";

    public void setKey(String key) {
        mKey = key;
    }

    /**
     * Adapter handed out as IAndroidMainLoop: the Activity-based methods do nothing while
     * mActivity is null, while doLogout and webViewLoad call hybridCallback directly and so need
     * setHybridCall to have run.
     */
    public IAndroidMainLoop mainLoop = new IAndroidMainLoop() {

        @Override
        public void finishActivity() {
            if (mActivity != null) {
                mActivity.finish();
            }
        }

        @Override
        public void runOnUiThread(Runnable runnable) {
            if (mActivity != null) {
                mActivity.runOnUiThread(runnable);
            }
        }

        @Override
        public void showFloatView() {
            if (mActivity == null) return;

        }

        @Override
        public void doLogin() {
            doActuaLogin();
        }

        @Override
        public void doLogout() {
           hybridCallback.onLogout();

        }

        @Override
        public void webViewLoad(String url) {
            hybridCallback.webViewLoad(url);
        }

    };


    /**
     * The callback argument is ignored; this takes the same path as mainLoop.doLogin.
     */
    @JavascriptInterface
    public void openLogin(String callback) {
        doActuaLogin();
    }

    @JavascriptInterface
    public void openCharge(String callback, String data, String subject, String playerId, String cpOrderId, String extInfo) {

    }


    @JavascriptInterface
    public void openChargeAnyAmount(String callback, String data, String playerId, String cpOrderId, String extInfo) {

    }

    @JavascriptInterface
    public void uploadRoleMessage(String callback, String cmd, String game_id, String ext, String level,String gamename) {

    }

    @JavascriptInterface
    public void exit(String callback) {

    }



    /**
     * Always returns an empty string, with or without an Activity.
     */
    @JavascriptInterface
    public String getUserInfo(String callback) {
        if (mActivity == null) return "";
        return "";
    }

    /**
     * Skips when there is no Activity or isInit is already true; nothing here sets isInit, so
     * repeated calls keep posting to the UI thread until setIsInit(true) is called.
     */
    @JavascriptInterface
    public void init(String data) {
        if (mActivity == null) return;
        if (isInit) return;

        mainLoop.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void saveUserInfo(String clientResponse, String signedKey) {
        if (mActivity == null) return;
    }
    /**
     * Unlike most callback paths this one checks hybridCallback for null, so the page may call it
     * before setHybridCall.
     */
    @JavascriptInterface
    public void showMask()
    {
        if (hybridCallback!=null){
            hybridCallback.showMask();
        }
    }

    /**
     * Order matters: the account is stored in SettingsHolder before listeners are notified and the
     * UI is updated, and chekGift runs last, using the token as its argument; hybridCallback must
     * already be set or this throws.
     */
    @JavascriptInterface
    public void saveCurrentUserInfo(String sid, String uid, String sourceId, String token, String extension){
        AccountInfo accountInfo = new AccountInfo(uid, sourceId, token, extension);
        SettingsHolder.getInstance().setConfig(accountInfo);
        UserCallbackHolder.getInstance().notifySuccess(sourceId, token);
        hybridCallback.showJsUserInfo(accountInfo);
        chekGift(token);
    }
    @JavascriptInterface
    public void getCurrentUserInfo(String callback){

    }
    @JavascriptInterface
    public void logOut2(){

    }
    /**
     * Synchronized so concurrent page calls build their JSON one at a time; any exception, such as
     * a null mActivity or a failed package lookup, is logged and yields an empty string.
     */
    @JavascriptInterface
    public synchronized String getDeviceInfo() {
        String deviceInfo = "";
        try {
            String[] promoArr = DeviceUtils.readPromoChannel(mActivity);
            String parentPromo = "";
            String promoCode = "";
            // With promoArr ["A","B"] promo_code is "A" and promo_channel "B"; with ["A"] the
            // channel stays ""; an empty array throws at index 0 and ends in the catch, so the
            // method returns "".
            if (promoArr != null) {
                if (promoArr.length >= 2) {
                    parentPromo = promoArr[1];
                }
                promoCode = promoArr[0];
            }
            PackageManager packageManager = mActivity.getPackageManager();
            // Version code of this app's own package, read with flags 0.
            int verCode = packageManager.getPackageInfo(mActivity.getPackageName(), 0).versionCode;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", DeviceUtils.getDeviceId(mActivity));
            jsonObject.put("promo_code", promoCode);
            jsonObject.put("promo_channel", parentPromo);
            jsonObject.put("os", "ANDROID");
            jsonObject.put("model", Build.MODEL);
            // This key carries the Android release string from Build.VERSION.RELEASE.
            jsonObject.put("ios_ver", Build.VERSION.RELEASE);
            jsonObject.put("game_version", verCode);
            jsonObject.put("local_cache", "1");
            deviceInfo = jsonObject.toString();
        } catch (Exception e) {
            Log.d("px", "Exception:" + e.getMessage());
        }

        return deviceInfo;
    }
    @JavascriptInterface
    public void hideFloatTools(){

    }
    @JavascriptInterface
    public void showFloatTools(){

    }
    /**
     * Routes to onLogouts, a different callback from the onLogout used by mainLoop.doLogout; there
     * is no null check, so setHybridCall must come first.
     */
    @JavascriptInterface
    public void logOut3(){
        hybridCallback.onLogouts();
    }
    @JavascriptInterface
    public void pay(String productName, String productDesc, String productPrice, String amount, String cpOrderId, String playerId, String serverId, String roleName, String extInfo, String callback) {
    }
    @JavascriptInterface
    public void payAnyAmount(String productName, String productDesc, String productPrice, String amount, String cpOrderId, String playerId, String serverId, String roleName, String extInfo) {
    }
    @JavascriptInterface
    public void logout() {
    }
    @JavascriptInterface
    public void userCenter() {
    }

    private void doActuaLogin() {

    }


    public void reset() {

    }

    public boolean isInit() {
        return isInit;
    }

    public void setHybridCall(HybridCallback hybridCall)
    {
        this.hybridCallback=hybridCall;
    }
    public void setData(String url,String name,int ori,String gameId)
    {
        this.url=url;
        this.name=name;
        this.ori=ori;
        this.gameId=gameId;
    }

    /**
     * Reuses the stored ShowInfo or a new one if none is stored, writes the game fields into it
     * and saves it back before the request starts; the request's callback ignores its params and
     * always asks hybridCallback to show the float view.
     */
    private void chekGift(String token) {
        ShowInfo info = PreferencesHolder.getInstance().getSettings();
        if (info == null) {
            info = new ShowInfo();
        }

        info.setGameId(WebGameLauncher.getInstance().resolveGameId(mActivity,url));
        info.setGameUrl(url);
        info.setGameId(token);
        PreferencesHolder.getInstance().setSettings(info);

        new GiftCodeCheckRequest() {

            @Override
            public void callback(BaseParams params) {
                hybridCallback.showAppFloatView();
            }
        }.request();
    }
    public void setDepartmentCode(String departmentCode){
        this.departmentCode=departmentCode;
    }
}
