package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.Map;

import standin.ads.StandInAd;

/**
 * Stand-in for the Sigmob ad SDK's WindInterstitialAd (com.sigmob.windad.interstitial), which can't
 * be had here: loads a video interstitial (load success, then cached) or finds no fill, shows it
 * full screen, plays it out after StandInAd.VIDEO_MILLIS and reports the close. Callbacks go to
 * the listener set at the time they fire.
 */
public class WindInterstitialAd {
    private final WindInterstitialAdRequest request;
    private WindInterstitialAdListener listener;
    private boolean ready;
    private boolean closed;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        this.request = request;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String id = request.placementId;
        StandInAd.answer(() -> {
            if (StandInAd.noFill(id)) {
                if (listener != null) {
                    listener.onInterstitialAdLoadError(new WindAdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG), id);
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onInterstitialAdLoadSuccess(id);
            }
            if (listener != null) {
                listener.onInterstitialAdPreLoadSuccess(id);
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
                listener.onInterstitialAdClicked(id);
            }
        }, () -> {
            closed = true;
            if (listener != null) {
                listener.onInterstitialAdClosed(id);
            }
        });
        if (listener != null) {
            listener.onInterstitialAdPlayStart(id);
        }
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (!closed && listener != null) {
                listener.onInterstitialAdPlayEnd(id);
            }
        });
    }
}
