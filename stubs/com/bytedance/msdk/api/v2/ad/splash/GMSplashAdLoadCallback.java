package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the GroMore ad SDK's GMSplashAdLoadCallback (com.bytedance.msdk.api.v2.ad.splash),
 * which can't be had here: the answer to a splash load.
 */
public interface GMSplashAdLoadCallback {
    void onSplashAdLoadFail(AdError adError);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}
