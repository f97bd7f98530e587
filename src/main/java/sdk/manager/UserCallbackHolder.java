/*
 * Keeps a single UserCallback for the process; notifySuccess forwards the user and game ids to it
 * and does nothing while no callback has been set.
 */
package sdk.manager;

import com.taldedor.sdk.open.UserCallback;

public class UserCallbackHolder {
    public static UserCallbackHolder INSTANCE = new UserCallbackHolder();
    public UserCallback callback;

    public static UserCallbackHolder getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserCallbackHolder();
        }
        return INSTANCE;
    }

    public void setCallback(UserCallback callback) {
        this.callback = callback;
    }

    public void notifySuccess(String userId, String gameId) {
        if (null != callback) {
            callback.onSuccess(userId, gameId);
        }
    }
}
