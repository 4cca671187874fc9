package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Pangle ad SDK's TTRewardVideoAd (com.bytedance.sdk.openadsdk), which can't be
 * had here: a video ad shown once, full screen, that plays out after StandInAd.VIDEO_MILLIS and
 * then grants its reward. A tap is a click; closing it before the end skips the video, unrewarded.
 * Its work is StandInVideoAd's, but for the reward.
 */
public class TTRewardVideoAd extends StandInVideoAd<TTRewardVideoAd.RewardAdInteractionListener> {
    TTRewardVideoAd() {
    }

    /** Besides these, its methods are those of StandInVideoListener. */
    public interface RewardAdInteractionListener extends StandInVideoListener {
        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        show(activity);
    }

    @Override
    void playedOut(RewardAdInteractionListener listener) {
        listener.onRewardVerify(true, 1, "", 0, "");
        listener.onRewardArrived(true, 0, new Bundle());
    }
}
