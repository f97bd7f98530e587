/*
 * Holds the SDK's shared state (context, app id, game list and an initialized flag) and runs
 * startup. init stores the context, configures the web cache from it, then sends an app-info
 * request. That request's callback marks the SDK initialized, reports the games as GameInfo
 * entries and, unless auto-launch is on, shows the floating view. getGames returns whatever
 * setGames last stored, null before that.
 */
package sdk.manager;

import android.app.Activity;
import android.content.Context;

import app.data.InitInfo;
import app.floatview.FloatViewManager;
import app.network.BaseParams;
import app.promo.request.AppInfoRequest;
import app.sdk.core.ImageCache;

import com.taldedor.sdk.open.GameInfo;
import com.taldedor.sdk.open.InitCallback;

import webcache.CacheConfig;
import webcache.CacheManager;
import webcache.filter.FileTypeFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameSdkManager {
    public static GameSdkManager INSTANCE = new GameSdkManager();
    public List<InitInfo> games;
    public Context context;
    public boolean initialized = false;
    public String appId;

    public static GameSdkManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GameSdkManager();
        }
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public List<InitInfo> getGames() {
        return games;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads context, which is why init assigns it before calling this; both cache folders sit
     * under the app cache directory.
     */
    public final void initCache() {
        CacheConfig.Builder builder = new CacheConfig.Builder(context);
        builder.setCachePath(new File(context.getCacheDir(), "cache_path_name"));
        builder.setDynamicCachePath(new File(context.getCacheDir(), "dynamic_webview_cache"));
        // Cache size 1 GB
        builder.setCacheSize(1073741824L);
        builder.setConnectTimeout(20L);
        builder.setReadTimeout(20L);
        FileTypeFilter rule = new FileTypeFilter();
        // The extension filter gains json and loses swf before it is handed to the cache builder.
        rule.addExtension("json");
        rule.removeExtension("swf");
        builder.setExtensionConfig(rule);
        builder.setDebug(false);
        CacheManager.getInstance().init(builder);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Activity context, String appKey, String appId, boolean autoLaunch, InitCallback callback) {
        this.context = context;
        initCache();
        this.appId = appId;
        requestInit(appKey, autoLaunch, callback);
    }

    public final void requestInit(String appKey, boolean autoLaunch, InitCallback callback) {
        new AppInfoRequest() {
            @Override
            public void callback(BaseParams params) {
                if (params.isEnabled()) {
                    initialized = true;
                    // toGameInfoList is called separately here and for the float view, so each
                    // receives its own list.
                    callback.onInitSuccess(toGameInfoList());
                    if (!autoLaunch) {
                        // The cast needs the stored context to be an Activity, which init ensures
                        // through its parameter type.
                        FloatViewManager.getInstance().show(toGameInfoList(), (Activity) context);
                    }
                } else {
                    callback.onInitFailed("初始化失败");
                }
            }
        }.requestAppInfo(appKey);
    }

    public void setGames(List<InitInfo> games) {
        this.games = games;
    }

    /**
     * Returns null, not an empty list, when games is null or empty; otherwise it passes each icon
     * and game URL to ImageCache and keeps list order.
     */
    public List<GameInfo> toGameInfoList() {
        List<GameInfo> result = new ArrayList<>();
        if (null != games && games.size() > 0) {
            for (int i = 0; i < games.size(); i++) {
                InitInfo game = games.get(i);
                ImageCache.cacheImage(context, game.getIcon(), game.getGameUrl());
                result.add(new GameInfo(game.getAppName(), game.getIcon()));
            }
        } else {
            return null;
        }

        return result;
    }
}
