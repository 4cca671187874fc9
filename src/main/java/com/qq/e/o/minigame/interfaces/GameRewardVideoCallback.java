/*
 * Follows a rewarded video ad's lifecycle, which, unlike the fullscreen callback, also reports a
 * reward.
 */
package com.qq.e.o.minigame.interfaces;

import com.qq.e.o.ads.v2.error.AdError;

public interface GameRewardVideoCallback {
    void onADShow();
    void onClicked();
    void onReward();
    void onFinished();
    void onADClosed();
    void onFailed(int errCode, AdError error);
}
