package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the GroMore ad SDK's GMBannerAdListener (com.bytedance.msdk.api.v2.ad.banner), which
 * can't be had here: what a loaded banner tells.
 */
public interface GMBannerAdListener {
    void onAdClicked();

    void onAdShowFail(AdError adError);

    void onAdShow();

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClosed();
}
