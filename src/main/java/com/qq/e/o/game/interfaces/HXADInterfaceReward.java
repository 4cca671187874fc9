package com.qq.e.o.game.interfaces;

import com.qq.e.o.ads.v2.error.AdError;

/**
 * Reward video callbacks of the old H5 game bridge: shown, failed, clicked, closed and rewarded.
 */
public interface HXADInterfaceReward {

    /**
     * Called when the reward video is shown, before any reward or close.
     */
    void onSuccess();

    void onFailed(int errorCode, AdError error);

    void onClicked();

    void onADClosed();

    /**
     * A separate event from onADClosed; a close does not imply a reward.
     */
    void onReward();
}
