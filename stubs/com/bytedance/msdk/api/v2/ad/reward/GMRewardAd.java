package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.StandInLoad;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import standin.ads.StandInAd;

/**
 * Stand-in for the GroMore ad SDK's GMRewardAd (com.bytedance.msdk.api.v2.ad.reward), which can't
 * be had here: a filled load reports the ad and its cached video and is ready to show once;
 * showRewardAd shows the placeholder full screen, which plays out after StandInAd.VIDEO_MILLIS
 * (complete, then reward); a tap is a click, its close control a close, a skip before the end.
 */
public class GMRewardAd {
    private final String adUnitId;
    private GMRewardedAdListener listener;
    private boolean ready;
    private boolean shown;
    private boolean played;
    private boolean destroyed;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        StandInLoad.answer(adUnitId, () -> {
            if (!destroyed) {
                ready = true;
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        }, error -> {
            if (!destroyed) {
                callback.onRewardVideoLoadFail(error);
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        ready = false;
        shown = true;
        Dialog dialog = StandInAd.showFullScreen(activity, () -> {
            if (listener != null) {
                listener.onRewardClick();
            }
        }, () -> {
            if (listener != null) {
                if (!played) {
                    listener.onSkippedVideo();
                }
                listener.onRewardedAdClosed();
            }
        });
        if (listener != null) {
            listener.onRewardedAdShow();
        }
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (dialog.isShowing() && !destroyed) {
                played = true;
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify(new RewardItem());
                }
            }
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return shown ? new GMAdEcpmInfo(StandInLoad.PRE_ECPM) : null;
    }

    public void destroy() {
        destroyed = true;
    }
}
