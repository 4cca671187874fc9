package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.ads.StandInAd;

/**
 * Stand-in for the Pangle ad SDK's TTFullScreenVideoAd (com.bytedance.sdk.openadsdk), which can't
 * be had here: a video ad shown once, full screen, that plays out after StandInAd.VIDEO_MILLIS. A
 * tap is a click; closing it before the end skips the video.
 */
public class TTFullScreenVideoAd {
    /** The interaction type of the stand-in's ads: they open a page, not a download. */
    private static final int INTERACTION_TYPE = 3;

    private FullScreenVideoAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean shown;
    private boolean completed;
    private boolean closed;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void showFullScreenVideoAd(Activity activity) {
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
