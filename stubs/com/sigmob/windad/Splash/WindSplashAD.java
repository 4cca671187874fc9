package com.sigmob.windad.Splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

import standin.ads.StandInAd;

/**
 * Stand-in for the Sigmob ad SDK's WindSplashAD (com.sigmob.windad.Splash), which can't be had
 * here: loads a splash and shows it in the container, or finds no fill; the splash closes after
 * StandInAd.SPLASH_MILLIS or when skipped (the close control), and is taken out of the container
 * then unless the request disabled auto-hide.
 */
public class WindSplashAD {
    private final Activity activity;
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;
    private boolean closed;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdAndShow(ViewGroup container) {
        String id = request.placementId;
        StandInAd.answer(() -> {
            if (StandInAd.noFill(id)) {
                listener.onSplashAdFailToLoad(new WindAdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG), id);
                return;
            }
            listener.onSplashAdSuccessLoad();
            View[] view = new View[1];
            view[0] = StandInAd.view(activity, listener::onSplashAdClicked, () -> close(container, view[0]));
            container.addView(view[0]);
            listener.onSplashAdSuccessPresent();
            StandInAd.later(StandInAd.SPLASH_MILLIS, () -> close(container, view[0]));
        });
    }

    private void close(ViewGroup container, View view) {
        if (closed) {
            return;
        }
        closed = true;
        if (!request.disableAutoHideAd) {
            container.removeView(view);
        }
        listener.onSplashClosed();
    }
}
