package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;

import standin.ads.StandInAd;

/**
 * Stand-in for the Kuaishou ad SDK's KsRewardVideoAd (com.kwad.sdk.api), which can't be had here:
 * shows the placeholder full screen and plays for StandInAd.VIDEO_MILLIS, then reports the play end
 * and the reward; a close before that skips to the end (with the time played) and gives no reward.
 * Usable once.
 */
public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;
    private boolean shown;
    private boolean ended;
    private Dialog dialog;

    KsRewardVideoAd() {
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        long start = SystemClock.uptimeMillis();
        dialog = StandInAd.showFullScreen(activity, listener::onAdClicked, () -> {
            if (!ended) {
                ended = true;
                listener.onVideoSkipToEnd(SystemClock.uptimeMillis() - start);
            }
            listener.onPageDismiss();
        });
        listener.onVideoPlayStart();
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (!ended && dialog.isShowing()) {
                ended = true;
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDurationMs);

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }
}
