package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.StandInLoad;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

import standin.ads.StandInAd;

/**
 * Stand-in for the GroMore ad SDK's GMFullVideoAd (com.bytedance.msdk.api.v2.ad.fullvideo), which
 * can't be had here: a filled load reports the ad and its cached video and is ready to show once;
 * showFullAd shows the placeholder full screen, which plays out after StandInAd.VIDEO_MILLIS
 * (complete, then reward); a tap is a click, its close control a close, a skip before the end.
 */
public class GMFullVideoAd {
    private final String adUnitId;
    private GMFullVideoAdListener listener;
    private boolean ready;
    private boolean shown;
    private boolean played;
    private boolean destroyed;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        StandInLoad.answer(adUnitId, () -> {
            if (!destroyed) {
                ready = true;
                callback.onFullVideoAdLoad();
                callback.onFullVideoCached();
            }
        }, error -> {
            if (!destroyed) {
                callback.onFullVideoLoadFail(error);
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        ready = false;
        shown = true;
        Dialog dialog = StandInAd.showFullScreen(activity, () -> {
            if (listener != null) {
                listener.onFullVideoAdClick();
            }
        }, () -> {
            if (listener != null) {
                if (!played) {
                    listener.onSkippedVideo();
                }
                listener.onFullVideoAdClosed();
            }
        });
        if (listener != null) {
            listener.onFullVideoAdShow();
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
