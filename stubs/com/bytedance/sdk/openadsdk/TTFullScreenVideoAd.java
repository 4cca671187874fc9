package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for the Pangle ad SDK's TTFullScreenVideoAd (com.bytedance.sdk.openadsdk), which can't
 * be had here: a video ad shown once, full screen, that plays out after StandInAd.VIDEO_MILLIS. A
 * tap is a click; closing it before the end skips the video. Its work is StandInVideoAd's.
 */
public class TTFullScreenVideoAd extends StandInVideoAd<TTFullScreenVideoAd.FullScreenVideoAdInteractionListener> {
    TTFullScreenVideoAd() {
    }

    /** Its methods are those of StandInVideoListener. */
    public interface FullScreenVideoAdInteractionListener extends StandInVideoListener {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        show(activity);
    }
}
