/*
 * Registered through PromoApi.getShortcutUserInfo; CreateBroadcastReceiver sends the account and
 * game id to its holder.
 */
package com.taldedor.sdk.open;

public interface ShortcutCallback {
    void onSuccess(String userId, String gameId);
}
