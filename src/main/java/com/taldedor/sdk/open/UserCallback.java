/*
 * Registered through PromoApi.getUserInfo into UserCallbackHolder; it receives a user id and a
 * game id.
 */
package com.taldedor.sdk.open;

public interface UserCallback {
    void onSuccess(String userId, String gameID);
}
