package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.StandInVideoAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * Stand-in for the GroMore ad SDK's GMRewardAd (com.bytedance.msdk.api.v2.ad.reward), which can't
 * be had here: a filled load reports the ad and its cached video and is ready to show once;
 * showRewardAd shows the placeholder full screen, which plays out after StandInAd.VIDEO_MILLIS
 * (complete, then reward); a tap is a click, its close control a close, a skip before the end.
 * Its work is StandInVideoAd's.
 */
public class GMRewardAd extends StandInVideoAd<GMRewardedAdListener> {
    public GMRewardAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        load(() -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        }, error -> callback.onRewardVideoLoadFail(error));
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        setListener(listener);
    }

    public void showRewardAd(Activity activity) {
        show(activity,
                GMRewardedAdListener::onRewardedAdShow,
                GMRewardedAdListener::onRewardClick,
                GMRewardedAdListener::onSkippedVideo,
                GMRewardedAdListener::onRewardedAdClosed,
                listener -> {
                    listener.onVideoComplete();
                    listener.onRewardVerify(new RewardItem());
                });
    }
}
