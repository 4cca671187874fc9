package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.StandInVideoAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

/**
 * Stand-in for the GroMore ad SDK's GMFullVideoAd (com.bytedance.msdk.api.v2.ad.fullvideo), which
 * can't be had here: a filled load reports the ad and its cached video and is ready to show once;
 * showFullAd shows the placeholder full screen, which plays out after StandInAd.VIDEO_MILLIS
 * (complete, then reward); a tap is a click, its close control a close, a skip before the end.
 * Its work is StandInVideoAd's.
 */
public class GMFullVideoAd extends StandInVideoAd<GMFullVideoAdListener> {
    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        load(() -> {
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        }, error -> callback.onFullVideoLoadFail(error));
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        setListener(listener);
    }

    public void showFullAd(Activity activity) {
        show(activity,
                GMFullVideoAdListener::onFullVideoAdShow,
                GMFullVideoAdListener::onFullVideoAdClick,
                GMFullVideoAdListener::onSkippedVideo,
                GMFullVideoAdListener::onFullVideoAdClosed,
                listener -> {
                    listener.onVideoComplete();
                    listener.onRewardVerify(new RewardItem());
                });
    }
}
