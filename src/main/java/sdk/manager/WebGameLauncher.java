/*
 * Starts the current web game from the platform singleton, preferring a pinned home-screen
 * shortcut. launchWebGame stores the caller's callback as the only pending one and calls it at
 * once if a shortcut whose id is the game URL is pinned. Otherwise it creates a shortcut or opens
 * the home activity depending on network state and ROM type. getFirstCallback lets later code
 * reach the stored callback.
 */
package sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import app.data.InitInfo;
import app.dialog.ExitDialog2;
import app.dialog.ExitDialogListener;
import app.sdk.core.ImageCache;
import app.sdk.core.RomChecker;
import app.sdk.core.ShortcutLauncher;
import app.sdk.core.TaskLauncher;

import common.util.NetworkUtils;

import com.taldedor.sdk.activity.Gd;
import com.taldedor.sdk.web.PYWH5Plamform;

import java.util.ArrayList;
import java.util.List;

public class WebGameLauncher {
    public static WebGameLauncher INSTANCE = new WebGameLauncher();
    /**
     * Holds at most one callback: each launch clears the list before adding the new one.
     */
    public List<LaunchCallback> pendingCallbacks = new ArrayList<>();

    public static WebGameLauncher getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WebGameLauncher();
        }
        return INSTANCE;
    }

    public void launchWebGame(Activity activity, LaunchCallback callback) {
        if (pendingCallbacks.size() != 0) {
            pendingCallbacks.clear();
        }
        pendingCallbacks.add(callback);

        PYWH5Plamform platform = PYWH5Plamform.getInstance(activity);
        if (isShortcutPinned(activity, platform.getUrl())) {
            callback.onLaunched(platform.getUrl(), platform.getName());
            return;
        }

        boolean connected = NetworkUtils.isConnected(activity);
        int romType = RomChecker.getRomType(activity);
        // ROM type 0 with a connection creates the shortcut directly; type 2 asks the user first;
        // every other case, including type 0 offline, opens the home activity.
        if (connected && romType == 0) {
            TaskLauncher.createShortcutForTask(activity, platform.getName(), platform.getUrl(),
                    ImageCache.getCachedBitmapByUrl(platform.getUrl(), activity),
                    platform.getOri(), platform.getGameId());
        } else if (romType == 2) {
            ExitDialog2 dialog = new ExitDialog2(activity, new ExitDialogListener() {
                @Override
                public void onConfirm() {
                    TaskLauncher.createShortcutForTask(activity, platform.getName(), platform.getUrl(),
                            ImageCache.getCachedBitmapByUrl(platform.getUrl(), activity), platform.getOri(),
                            platform.getGameId());
                }

                @Override
                public void onCancel() {
                    openHomeActivity(activity);
                }
            });
            dialog.show();
        } else {
            openHomeActivity(activity);
        }
    }

    /**
     * Runs the ShortcutLauncher install before starting the activity, with FLAG_ACTIVITY_NEW_TASK
     * set on the intent.
     */
    public final void openHomeActivity(Activity activity) {
        new ShortcutLauncher(activity).install();
        Intent i = new Intent(activity, Gd.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
    }

    /**
     * Throws IndexOutOfBoundsException if no launch has stored a callback yet.
     */
    public LaunchCallback getFirstCallback() {
        return pendingCallbacks.get(0);
    }

    /**
     * Pinned shortcuts exist only from API 25 (N_MR1); on older releases, or without a
     * ShortcutManager, the result is false. Matching is by exact id, so shortcutId must be
     * non-null.
     */
    public boolean isShortcutPinned(Context context, String shortcutId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager == null) {
                return false;
            }
            List<ShortcutInfo> shortcuts = manager.getPinnedShortcuts();
            for (ShortcutInfo i : shortcuts) {
                if (shortcutId.equals(i.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 列表中该 URL 对应游戏的 ID，找不到时为 null
     */
    public String resolveGameId(Activity activity, String url) {
        // A null game list is treated the same as no match.
        List<InitInfo> games = GameSdkManager.getInstance().getGames();
        for (int i = 0; games != null && i < games.size(); i++) {
            if (games.get(i).getGameUrl().equals(url)) {
                return games.get(i).getGameId();
            }
        }
        return null;
    }

    public interface LaunchCallback {
        void onLaunched(String id, String gameName);
    }
}
