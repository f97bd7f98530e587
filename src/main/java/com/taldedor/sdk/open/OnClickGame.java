/*
 * Handed to GameLauncher through PromoApi.userClickGame; onClickGameSuccess receives a game URL
 * string.
 */
package com.taldedor.sdk.open;

/**
 * 用户点击游戏事件回调
 */
public interface OnClickGame {
    void onClickGameSuccess(String gameUrl);
}
