package com.kwad.sdk.api;

/**
 * Not a type of the Kuaishou ad SDK: the methods that the listeners of its stand-in video ads
 * (KsFullScreenVideoAd.FullScreenVideoAdInteractionListener,
 * KsRewardVideoAd.RewardAdInteractionListener) share.
 */
interface StandInVideoListener {
    void onAdClicked();

    void onPageDismiss();

    void onVideoPlayError(int code, int extra);

    void onVideoPlayEnd();

    void onVideoPlayStart();
}
