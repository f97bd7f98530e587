/*
 * Starts a game chosen by its icon in a shortcut activity, pairing each game URL with one of six
 * task activity classes. launch looks up the game in GameSdkManager's list and reads the task name
 * saved for the game URL in PromoPrefs. A saved name rebuilds that task class; otherwise the next
 * slot of a rotating counter is taken and the pairing persisted. Both paths notify the registered
 * OnClickGame listener before passing the task, name, URL, orientation and id to ShortcutUtil.
 */
package sdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import app.data.InitInfo;
import app.promo.util.PromoPrefs;
import app.sdk.core.ShortcutUtil;

import com.taldedor.sdk.activity.Task01;
import com.taldedor.sdk.activity.Task02;
import com.taldedor.sdk.activity.Task03;
import com.taldedor.sdk.activity.Task04;
import com.taldedor.sdk.activity.Task05;
import com.taldedor.sdk.activity.Task06;
import com.taldedor.sdk.open.GameInfo;
import com.taldedor.sdk.open.OnClickGame;
import com.taldedor.sdk.view.StackBase;

import java.util.List;

public class GameLauncher {
    public static GameLauncher INSTANCE = new GameLauncher();
    /**
     * Optional listener; when it is null, launches proceed without a click notification.
     */
    public OnClickGame clickListener;

    public static GameLauncher getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GameLauncher();
        }
        return INSTANCE;
    }

    public static void launch(Activity context, GameInfo gameInfo) {
        InitInfo info = getInstance().findGameByIcon(gameInfo);
        String gameName = info.getAppName();
        String gameUrl = info.getGameUrl();
        String gameId = info.getGameId();
        int ori = info.getOri();

        // A saved name means this URL already owns a slot, so the same task class is reused
        // instead of taking a new one.
        String taskName = PromoPrefs.getString(context, gameUrl);
        if (!TextUtils.isEmpty(taskName)) {
            getInstance().startTask(context, taskName, gameName, gameUrl, ori, gameId);
        } else {
            // First launch for this URL: the slot is assigned and saved inside createTask, before
            // the delayed start.
            Activity task = getInstance().createTask(context, gameUrl);
            getInstance().startTaskDelayed(context, task, gameName, gameUrl, ori, gameId);
        }
    }

    public void setClickListener(OnClickGame clickListener) {
        this.clickListener = clickListener;
    }

    public Activity createTask(Activity context, String key) {
        StackBase result;

        String taskName;
        // Stored rotation index; any value outside 0 to 5 reaches the default branch and throws.
        int current = PromoPrefs.getKeys(context);
        switch (current) {
            case 0:
                result = new Task01();
                taskName = "Task01";
                break;
            case 1:
                result = new Task02();
                taskName = "Task02";
                break;
            case 2:
                result = new Task03();
                taskName = "Task03";
                break;
            case 3:
                result = new Task04();
                taskName = "Task04";
                break;
            case 4:
                result = new Task05();
                taskName = "Task05";
                break;
            case 5:
                result = new Task06();
                taskName = "Task06";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + current);
        }
        // Rotate through the six task slots and remember which one this key uses
        current = (current + 1) % 6;
        // Example: after slot 5 (Task06) the saved index wraps to 0, so a seventh new URL shares
        // Task01 with the first.
        PromoPrefs.saveKeys(context, current);
        // The name written here must match a case in startTask, or the next launch of this URL
        // throws.
        PromoPrefs.saveString(context, key, taskName);
        return result;
    }

    public void startTask(Activity context, String task, String gameName, String gameUrl, int ori, String gameId) {
        StackBase result;
        // Maps a saved name back to its class; an unknown name throws IllegalStateException.
        switch (task) {
            case "Task01":
                result = new Task01();
                break;
            case "Task02":
                result = new Task02();
                break;
            case "Task03":
                result = new Task03();
                break;
            case "Task04":
                result = new Task04();
                break;
            case "Task05":
                result = new Task05();
                break;
            case "Task06":
                result = new Task06();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + task);
        }

        if (null != clickListener) {
            clickListener.onClickGameSuccess(gameId);
        }

        ShortcutUtil.launchShortcutActivity(context, result, gameName, gameUrl, ori, gameId);
    }

    public void startTaskDelayed(Activity context, Activity task, String gameName, String gameUrl, int ori,
                                 String gameId) {
        if (null != clickListener) {
            clickListener.onClickGameSuccess(gameId);
        }
        // The launch runs 100 ms later on the Handler of the calling thread's Looper, after the
        // listener has already been notified.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShortcutUtil.launchShortcutActivity(context, task, gameName, gameUrl, ori, gameId);
            }
        }, 100);
    }

    /**
     * Linear scan for the first game whose icon string equals the GameInfo icon; returns null when
     * none matches, and each scanned game's icon must be non-null because equals is called on it.
     */
    public InitInfo findGameByIcon(GameInfo gameInfo) {
        InitInfo result = null;
        List<InitInfo> games = GameSdkManager.getInstance().getGames();
        for (int i = 0; i < games.size(); i++) {
            InitInfo game = games.get(i);
            if (game.getIcon().equals(gameInfo.getIcon())) {
                result = game;
                break;
            }
        }
        return result;
    }

    public InitInfo findGameByBanner(GameInfo gameInfo, int ori) {
        InitInfo result = null;
        List<InitInfo> games = GameSdkManager.getInstance().getGames();
        for (int i = 0; i < games.size(); i++) {
            InitInfo game = games.get(i);
            if (game.getGameId().equals(gameInfo.getIcon())) {
                result = game;
                break;
            }
        }
        return result;
    }
}
