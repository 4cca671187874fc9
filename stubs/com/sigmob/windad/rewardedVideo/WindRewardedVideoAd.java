package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.Map;

import standin.ads.StandInAd;

/**
 * Stand-in for the Sigmob ad SDK's WindRewardedVideoAd (com.sigmob.windad.rewardedVideo), which
 * can't be had here: loads a rewarded video (load success, then cached) or finds no fill, shows it
 * full screen, plays it out after StandInAd.VIDEO_MILLIS and on close hands over a WindRewardInfo
 * that is complete if it played out. Callbacks go to the listener set at the time they fire.
 */
public class WindRewardedVideoAd {
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;
    private boolean ready;
    private boolean playedOut;
    private boolean closed;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String id = request.placementId;
        StandInAd.answer(() -> {
            if (StandInAd.noFill(id)) {
                if (listener != null) {
                    listener.onVideoAdLoadError(new WindAdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG), id);
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onVideoAdLoadSuccess(id);
            }
            if (listener != null) {
                listener.onVideoAdPreLoadSuccess(id);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows a loaded ad once; without one it does nothing. */
    public void show(Activity activity, Map<String, Object> options) {
        if (!ready) {
            return;
        }
        ready = false;
        String id = request.placementId;
        StandInAd.showFullScreen(activity, () -> {
            if (listener != null) {
                listener.onVideoAdClicked(id);
            }
        }, () -> {
            closed = true;
            if (listener != null) {
                listener.onVideoAdClosed(new WindRewardInfo(playedOut), id);
            }
        });
        if (listener != null) {
            listener.onVideoAdPlayStart(id);
        }
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (closed) {
                return;
            }
            playedOut = true;
            if (listener != null) {
                listener.onVideoAdPlayEnd(id);
            }
        });
    }
}
