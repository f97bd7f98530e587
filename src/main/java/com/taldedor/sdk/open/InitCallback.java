/*
 * Passed through PromoApi.initSDK to GameSdkManager to report a game list or an error.
 */
package com.taldedor.sdk.open;

import java.util.List;

public interface InitCallback {
    void onInitSuccess(List<GameInfo> gameList);
    void onInitFailed(String errorMsg);
}
