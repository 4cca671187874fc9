package com.kwad.sdk.api;

import android.app.Activity;

/**
 * Stand-in for the Kuaishou ad SDK's KsFullScreenVideoAd (com.kwad.sdk.api), which can't be had
 * here: shows the placeholder full screen and plays for StandInAd.VIDEO_MILLIS, then reports the
 * play end; a close before that is a skip. Usable once. Its work is StandInVideoAd's.
 */
public class KsFullScreenVideoAd extends StandInVideoAd<KsFullScreenVideoAd.FullScreenVideoAdInteractionListener> {
    KsFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        show(activity);
    }

    @Override
    void skipped(FullScreenVideoAdInteractionListener listener, long playedMillis) {
        listener.onSkippedVideo();
    }

    /** Besides this, its methods are those of StandInVideoListener. */
    public interface FullScreenVideoAdInteractionListener extends StandInVideoListener {
        void onSkippedVideo();
    }
}
