package com.bytedance.msdk.api.v2.ad.interstitial;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the GroMore ad SDK's GMInterstitialAdListener
 * (com.bytedance.msdk.api.v2.ad.interstitial), which can't be had here: what a shown interstitial
 * tells.
 */
public interface GMInterstitialAdListener {
    void onAdLeftApplication();

    void onAdOpened();

    void onInterstitialAdClick();

    void onInterstitialClosed();

    void onInterstitialShow();

    void onInterstitialShowFail(AdError adError);
}
