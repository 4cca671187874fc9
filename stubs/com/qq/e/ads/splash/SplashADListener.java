package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT ad SDK's SplashADListener (com.qq.e.ads.splash), which can't be had
 * here: the events of a SplashAD.
 */
public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onNoAD(AdError adError);

    void onADLoaded(long expireTimestamp);

    void onADExposure();
}
