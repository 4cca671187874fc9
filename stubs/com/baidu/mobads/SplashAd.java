package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.ads.StandInAd;

/**
 * Stand-in for the Baidu ad SDK's SplashAd (com.baidu.mobads), which can't be had here: loads when
 * built and answers on the main thread, failing (onAdFailed(StandInAd.NO_FILL_MSG)) for a placement
 * id that is empty or starts with "nofill"; otherwise it puts the placeholder in the container,
 * reports it present and dismisses it after StandInAd.SPLASH_MILLIS, or at once on its close control
 * (a skip). A tap on it is a click. The last flag is only kept. destroy() ends all callbacks.
 */
public class SplashAd {
    public final boolean flag;
    private final SplashAdListener listener;
    private boolean ended;
    private boolean destroyed;

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean flag) {
        this.listener = listener;
        this.flag = flag;
        StandInAd.answer(() -> {
            if (destroyed) {
                return;
            }
            if (StandInAd.noFill(adPlaceId)) {
                listener.onAdFailed(StandInAd.NO_FILL_MSG);
                return;
            }
            View view = StandInAd.view(context, () -> {
                if (!destroyed) {
                    listener.onAdClick();
                }
            }, this::dismiss);
            container.addView(view);
            listener.onAdPresent();
            StandInAd.later(StandInAd.SPLASH_MILLIS, this::dismiss);
        });
    }

    private void dismiss() {
        if (!ended && !destroyed) {
            ended = true;
            listener.onAdDismissed();
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
