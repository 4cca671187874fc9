package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the GroMore ad SDK's GMBannerAdLoadCallback (com.bytedance.msdk.api.v2.ad.banner),
 * which can't be had here: the answer to a banner load.
 */
public interface GMBannerAdLoadCallback {
    void onAdFailedToLoad(AdError adError);

    void onAdLoaded();
}
