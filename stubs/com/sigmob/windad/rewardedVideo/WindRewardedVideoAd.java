package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.StandInVideoAd;

import java.util.Map;

/**
 * Stand-in for the Sigmob ad SDK's WindRewardedVideoAd (com.sigmob.windad.rewardedVideo), which
 * can't be had here: loads a rewarded video (load success, then cached) or finds no fill, shows it
 * full screen, plays it out after StandInAd.VIDEO_MILLIS and on close hands over a WindRewardInfo
 * that is complete if it played out. Callbacks go to the listener set at the time they fire. Its
 * work is StandInVideoAd's.
 */
public class WindRewardedVideoAd extends StandInVideoAd<WindRewardedVideoAdListener> {
    private final WindRewardAdRequest request;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        setListener(listener);
    }

    public void loadAd() {
        String id = request.placementId;
        load(id,
                (listener, error) -> listener.onVideoAdLoadError(error, id),
                listener -> listener.onVideoAdLoadSuccess(id),
                listener -> listener.onVideoAdPreLoadSuccess(id));
    }

    /** Shows a loaded ad once; without one it does nothing. */
    public void show(Activity activity, Map<String, Object> options) {
        play(activity,
                listener -> listener.onVideoAdPlayStart(request.placementId),
                listener -> listener.onVideoAdClicked(request.placementId),
                (listener, playedOut) -> listener.onVideoAdClosed(new WindRewardInfo(playedOut), request.placementId),
                listener -> listener.onVideoAdPlayEnd(request.placementId));
    }
}
