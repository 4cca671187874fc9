package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT ad SDK's UnifiedBannerADListener (com.qq.e.ads.banner2), which
 * can't be had here: the events of a UnifiedBannerView.
 */
public interface UnifiedBannerADListener {
    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onNoAD(AdError adError);

    void onADLeftApplication();
}
