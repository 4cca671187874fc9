package com.bytedance.sdk.openadsdk;

/**
 * Not a type of the Pangle ad SDK: the methods that the listeners of its stand-in video ads
 * (TTFullScreenVideoAd.FullScreenVideoAdInteractionListener,
 * TTRewardVideoAd.RewardAdInteractionListener) share.
 */
interface StandInVideoListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();
}
