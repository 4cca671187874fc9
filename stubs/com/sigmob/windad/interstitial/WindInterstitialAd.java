package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.StandInVideoAd;

import java.util.Map;

/**
 * Stand-in for the Sigmob ad SDK's WindInterstitialAd (com.sigmob.windad.interstitial), which can't
 * be had here: loads a video interstitial (load success, then cached) or finds no fill, shows it
 * full screen, plays it out after StandInAd.VIDEO_MILLIS and reports the close. Callbacks go to
 * the listener set at the time they fire. Its work is StandInVideoAd's.
 */
public class WindInterstitialAd extends StandInVideoAd<WindInterstitialAdListener> {
    private final WindInterstitialAdRequest request;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        this.request = request;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        setListener(listener);
    }

    public void loadAd() {
        String id = request.placementId;
        load(id,
                (listener, error) -> listener.onInterstitialAdLoadError(error, id),
                listener -> listener.onInterstitialAdLoadSuccess(id),
                listener -> listener.onInterstitialAdPreLoadSuccess(id));
    }

    /** Shows a loaded ad once; without one it does nothing. */
    public void show(Activity activity, Map<String, Object> options) {
        play(activity,
                listener -> listener.onInterstitialAdPlayStart(request.placementId),
                listener -> listener.onInterstitialAdClicked(request.placementId),
                (listener, playedOut) -> listener.onInterstitialAdClosed(request.placementId),
                listener -> listener.onInterstitialAdPlayEnd(request.placementId));
    }
}
