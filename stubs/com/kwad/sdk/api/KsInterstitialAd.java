package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

import standin.ads.StandInAd;

/**
 * Stand-in for the Kuaishou ad SDK's KsInterstitialAd (com.kwad.sdk.api), which can't be had here:
 * shows the placeholder full screen (reporting the show and the video's start), reports the video's
 * end after StandInAd.VIDEO_MILLIS while still open; its close control closes it. Usable once.
 */
public class KsInterstitialAd {
    private AdInteractionListener listener;
    private boolean shown;
    private Dialog dialog;

    KsInterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        dialog = StandInAd.showFullScreen(activity, listener::onAdClicked, () -> {
            listener.onAdClosed();
            listener.onPageDismiss();
        });
        listener.onAdShow();
        listener.onVideoPlayStart();
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (dialog.isShowing()) {
                listener.onVideoPlayEnd();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
