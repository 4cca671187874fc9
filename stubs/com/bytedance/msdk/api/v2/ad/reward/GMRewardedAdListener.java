package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

/**
 * Stand-in for the GroMore ad SDK's GMRewardedAdListener (com.bytedance.msdk.api.v2.ad.reward),
 * which can't be had here: what a shown reward video tells.
 */
public interface GMRewardedAdListener {
    void onVideoError();

    void onVideoComplete();

    void onRewardClick();

    void onRewardedAdClosed();

    void onRewardedAdShow();

    void onRewardedAdShowFail(AdError adError);

    void onRewardVerify(RewardItem rewardItem);

    void onSkippedVideo();
}
