/*
 * Loads an HX splash ad into the container given by SplashActivityBase. Presenting the ad reports
 * success through onSplashResult, and having no ad reports failure. A click, skip or time-over
 * closes the activity.
 */
package com.lt.plugin.hx;

import android.view.ViewGroup;

import com.lt.plugin.SplashActivityBase;
import com.qq.e.o.ads.v2.ads.splash.SplashAD;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.error.AdError;

/**
 * 开屏的activity
 */
public class SplashActivity extends SplashActivityBase {

    @Override
    protected void loadSplashAd(ViewGroup adContainer, String posId, int timeoutMs) {
        // timeoutMs is not passed on, so the SDK's own timing applies here.
        new SplashAD(this, posId, adContainer, new SplashADListener() {
            @Override
            public void onADPresent() {
                onSplashResult(true);
            }

            @Override
            public void onNoAD(AdError error) {
                onSplashResult(false);
            }

            @Override
            public void onADClicked() {
                finish();
            }

            @Override
            public void onADTimeOver() {
                finish();
            }

            @Override
            public void onADSkip() {
                finish();
            }
        });
    }
}
