package com.bytedance.msdk.api.v2.ad.interstitial;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the GroMore ad SDK's GMInterstitialAdLoadCallback
 * (com.bytedance.msdk.api.v2.ad.interstitial), which can't be had here: the answer to an
 * interstitial load.
 */
public interface GMInterstitialAdLoadCallback {
    void onInterstitialLoad();

    void onInterstitialLoadFail(AdError adError);
}
