package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

import standin.ads.StandInAd;

/**
 * Stand-in for the Pangle ad SDK's CSJSplashAd (com.bytedance.sdk.openadsdk), which can't be had
 * here: a rendered splash that shows the StandInAd placeholder in the given container and ends
 * after StandInAd.SPLASH_MILLIS (close type 2), or when its close control skips it (close type 1).
 */
public class CSJSplashAd {
    private static final int CLOSE_SKIP = 1;
    private static final int CLOSE_TIME_OVER = 2;

    private SplashAdListener listener;
    private boolean ended;

    CSJSplashAd() {
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** The show is reported on the main thread after this call. */
    public void showSplashView(ViewGroup container) {
        container.addView(StandInAd.view(container.getContext(), this::click, () -> end(CLOSE_SKIP)));
        StandInAd.answer(() -> {
            if (listener != null) {
                listener.onSplashAdShow(this);
            }
        });
        StandInAd.later(StandInAd.SPLASH_MILLIS, () -> end(CLOSE_TIME_OVER));
    }

    private void click() {
        if (!ended && listener != null) {
            listener.onSplashAdClick(this);
        }
    }

    private void end(int closeType) {
        if (ended) {
            return;
        }
        ended = true;
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
    }
}
