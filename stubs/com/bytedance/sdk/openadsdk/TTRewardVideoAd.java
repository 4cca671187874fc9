package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import standin.ads.StandInAd;

/**
 * Stand-in for the Pangle ad SDK's TTRewardVideoAd (com.bytedance.sdk.openadsdk), which can't be
 * had here: a video ad shown once, full screen, that plays out after StandInAd.VIDEO_MILLIS and
 * then grants its reward. A tap is a click; closing it before the end skips the video, unrewarded.
 */
public class TTRewardVideoAd {
    /** The interaction type of the stand-in's ads: they open a page, not a download. */
    private static final int INTERACTION_TYPE = 3;

    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean shown;
    private boolean completed;
    private boolean closed;

    TTRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void showRewardVideoAd(Activity activity) {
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
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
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
