/*
 * Keeps one ShortcutCallback for the process and, on success, reports a desktop-shortcut event to
 * the server before forwarding user and game ids to the callback.
 */
package sdk.manager;

import app.network.BaseParams;
import app.promo.request.DesktopShortcutRequest;

import com.taldedor.sdk.open.ShortcutCallback;

public class ShortcutCallbackHolder {
    public static ShortcutCallbackHolder INSTANCE = new ShortcutCallbackHolder();
    public ShortcutCallback callback;

    public static ShortcutCallbackHolder getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ShortcutCallbackHolder();
        }
        return INSTANCE;
    }

    public void setCallback(ShortcutCallback callback) {
        this.callback = callback;
    }

    /**
     * The request's response is ignored, and it is sent whether or not a callback has been set.
     */
    public void notifySuccess(String userId, String gameId) {
        new DesktopShortcutRequest() {
            @Override
            public void callback(BaseParams params) {

            }
        }.request();
        if (null != callback) {
            callback.onSuccess(userId, gameId);
        }
    }
}
