/*
 * Stored by FloatViewManager through PromoApi.userClickFloatView; onClickSuccess carries an int
 * type.
 */
package com.taldedor.sdk.open;

/**
 * 用户监听点击屏幕游戏内位置事件回调
 */
public interface OnClickFloatView {
    void onClickSuccess(int type);
}
