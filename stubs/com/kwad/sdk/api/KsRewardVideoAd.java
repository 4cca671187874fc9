package com.kwad.sdk.api;

import android.app.Activity;

/**
 * Stand-in for the Kuaishou ad SDK's KsRewardVideoAd (com.kwad.sdk.api), which can't be had here:
 * shows the placeholder full screen and plays for StandInAd.VIDEO_MILLIS, then reports the play end
 * and the reward; a close before that skips to the end (with the time played) and gives no reward.
 * Usable once. Its work is StandInVideoAd's.
 */
public class KsRewardVideoAd extends StandInVideoAd<KsRewardVideoAd.RewardAdInteractionListener> {
    KsRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        show(activity);
    }

    @Override
    void skipped(RewardAdInteractionListener listener, long playedMillis) {
        listener.onVideoSkipToEnd(playedMillis);
    }

    @Override
    void playedOut(RewardAdInteractionListener listener) {
        listener.onRewardVerify();
    }

    /** Besides these, its methods are those of StandInVideoListener. */
    public interface RewardAdInteractionListener extends StandInVideoListener {
        void onVideoSkipToEnd(long playDurationMs);

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }
}
