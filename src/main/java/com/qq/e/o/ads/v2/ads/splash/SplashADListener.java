package com.qq.e.o.ads.v2.ads.splash;

import com.qq.e.o.ads.v2.error.AdError;

/**
 * desc : 开屏广告回调
 */
public interface SplashADListener {

    void onADPresent();

    /**
     * Called after every configured entry has failed, or when the request itself fails.
     */
    void onNoAD(AdError error);

    void onADClicked();

    /**
     * The splash has shown for its full time.
     */
    void onADTimeOver();

    void onADSkip();
}
