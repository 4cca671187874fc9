package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

/**
 * Stand-in for the GroMore ad SDK's GMNativeAdLoadCallback (com.bytedance.msdk.api.v2.ad.nativeAd),
 * which can't be had here: the answer to a native load.
 */
public interface GMNativeAdLoadCallback {
    void onAdLoaded(List<GMNativeAd> ads);

    void onAdLoadedFail(AdError adError);
}
