package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;

import standin.ads.StandInAd;

/**
 * Not a type of the Kuaishou ad SDK: the video ad that its stand-in KsFullScreenVideoAd and
 * KsRewardVideoAd share, with listener L. It shows the placeholder full screen and plays for
 * StandInAd.VIDEO_MILLIS, then reports the play end (then playedOut); a close before that is
 * skipped. Usable once, and only with a listener set.
 */
abstract class StandInVideoAd<L extends StandInVideoListener> {
    L listener;
    private boolean shown;
    private boolean ended;
    private Dialog dialog;

    public boolean isAdEnable() {
        return !shown;
    }

    void show(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        long start = SystemClock.uptimeMillis();
        dialog = StandInAd.showFullScreen(activity, listener::onAdClicked, () -> {
            if (!ended) {
                ended = true;
                skipped(listener, SystemClock.uptimeMillis() - start);
            }
            listener.onPageDismiss();
        });
        listener.onVideoPlayStart();
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (!ended && dialog.isShowing()) {
                ended = true;
                listener.onVideoPlayEnd();
                playedOut(listener);
            }
        });
    }

    /** What a close before the end reports, after the given time played. */
    abstract void skipped(L listener, long playedMillis);

    /** What a played-out video reports after onVideoPlayEnd: nothing more, unless overridden. */
    void playedOut(L listener) {
    }
}
