/*
 * Loads and shows a placeholder splash on fixed timers; this stub ignores the slot, never calls
 * onAdLoadTimeout and prices every shown splash at one fixed ecpm, unlike the SDK, which can time
 * a load out.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.StandInLoad;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import standin.ads.StandInAd;

/**
 * Stand-in for the GroMore ad SDK's GMSplashAd (com.bytedance.msdk.api.v2.ad.splash), which can't
 * be had here: showAd puts the placeholder in the container and reports the show; it ends
 * (dismiss) after StandInAd.SPLASH_MILLIS unless its close control skips it first; a tap is a
 * click.
 */
public class GMSplashAd {
    private final Activity activity;
    private final String adUnitId;
    private GMSplashAdListener listener;
    private boolean shown;
    private boolean ended;
    private boolean destroyed;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, GMSplashAdLoadCallback callback) {
        StandInLoad.answer(adUnitId, () -> {
            if (!destroyed) {
                callback.onSplashAdLoadSuccess();
            }
        }, error -> {
            if (!destroyed) {
                callback.onSplashAdLoadFail(error);
            }
        });
    }

    public void showAd(ViewGroup container) {
        container.addView(StandInAd.view(activity, () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        }, () -> {
            if (!ended) {
                ended = true;
                if (listener != null) {
                    listener.onAdSkip();
                }
            }
        }));
        shown = true;
        if (listener != null) {
            listener.onAdShow();
        }
        StandInAd.later(StandInAd.SPLASH_MILLIS, () -> {
            if (!ended && !destroyed) {
                ended = true;
                if (listener != null) {
                    listener.onAdDismiss();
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
