package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the GroMore ad SDK's GMSplashAdListener (com.bytedance.msdk.api.v2.ad.splash), which
 * can't be had here: what a shown splash tells.
 */
public interface GMSplashAdListener {
    void onAdShow();

    void onAdShowFail(AdError adError);

    void onAdSkip();

    void onAdClicked();

    void onAdDismiss();
}
