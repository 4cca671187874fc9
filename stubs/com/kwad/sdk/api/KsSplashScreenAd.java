package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;

import standin.ads.StandInAd;

/**
 * Stand-in for the Kuaishou ad SDK's KsSplashScreenAd (com.kwad.sdk.api), which can't be had here:
 * its view is the placeholder; once attached to a window it reports the show's start and counts
 * down StandInAd.SPLASH_MILLIS to the show's end. A tap on it is a click, its close control a skip;
 * after a skip, or once the view is off the window, no end is reported.
 */
public class KsSplashScreenAd {
    private boolean started;
    private boolean ended;

    KsSplashScreenAd() {
    }

    public View getView(Activity activity, SplashScreenAdInteractionListener listener) {
        View view = StandInAd.view(activity, listener::onAdClicked, () -> {
            if (!ended) {
                ended = true;
                listener.onSkippedAd();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (started) {
                    return;
                }
                started = true;
                listener.onAdShowStart();
                StandInAd.later(StandInAd.SPLASH_MILLIS, () -> {
                    if (!ended) {
                        ended = true;
                        listener.onAdShowEnd();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ended = true;
            }
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogCancel();

        void onDownloadTipsDialogDismiss();
    }
}
