package com.baidu.mobads;

/**
 * Stand-in for the Baidu ad SDK's InterstitialAdListener (com.baidu.mobads), which can't be had
 * here: an interstitial's callbacks.
 */
public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
