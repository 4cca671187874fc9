package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

import standin.ads.StandInAd;

/**
 * Stand-in for the Kuaishou ad SDK's KsFullScreenVideoAd (com.kwad.sdk.api), which can't be had
 * here: shows the placeholder full screen and plays for StandInAd.VIDEO_MILLIS, then reports the
 * play end; a close before that is a skip. Usable once.
 */
public class KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;
    private boolean ended;
    private Dialog dialog;

    KsFullScreenVideoAd() {
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        dialog = StandInAd.showFullScreen(activity, listener::onAdClicked, () -> {
            if (!ended) {
                ended = true;
                listener.onSkippedVideo();
            }
            listener.onPageDismiss();
        });
        listener.onVideoPlayStart();
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (!ended && dialog.isShowing()) {
                ended = true;
                listener.onVideoPlayEnd();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
