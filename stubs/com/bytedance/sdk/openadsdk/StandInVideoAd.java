package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.ads.StandInAd;

/**
 * Not a type of the Pangle ad SDK: the video ad that its stand-in TTFullScreenVideoAd and
 * TTRewardVideoAd share, with listener L. Shown once, full screen, it plays out after
 * StandInAd.VIDEO_MILLIS (onVideoComplete, then playedOut); a tap is a click; closing it before the
 * end skips the video. Callbacks go to the listener set at the time they fire.
 */
abstract class StandInVideoAd<L extends StandInVideoListener> {
    /** The interaction type of the stand-in's ads: they open a page, not a download. */
    private static final int INTERACTION_TYPE = 3;

    L listener;
    private TTAppDownloadListener downloadListener;
    private boolean shown;
    private boolean completed;
    private boolean closed;

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        StandInAd.showFullScreen(activity, this::click, this::close);
        if (listener != null) {
            listener.onAdShow();
        }
        StandInAd.later(StandInAd.VIDEO_MILLIS, this::complete);
    }

    /** What a played-out video reports after onVideoComplete: nothing more, unless overridden. */
    void playedOut(L listener) {
    }

    private void click() {
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
    }

    private void complete() {
        if (closed) {
            return;
        }
        completed = true;
        if (listener != null) {
            listener.onVideoComplete();
            playedOut(listener);
        }
    }

    private void close() {
        closed = true;
        if (listener != null) {
            if (!completed) {
                listener.onSkippedVideo();
            }
            listener.onAdClose();
        }
    }
}
