package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.StandInLoad;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

import standin.ads.StandInAd;

/**
 * Stand-in for the GroMore ad SDK's GMInterstitialAd (com.bytedance.msdk.api.v2.ad.interstitial),
 * which can't be had here: a filled load is ready to show once; showAd shows the placeholder full
 * screen and reports the show, a tap as a click and its close control as a close.
 */
public class GMInterstitialAd {
    private final String adUnitId;
    private GMInterstitialAdListener listener;
    private boolean ready;
    private boolean shown;
    private boolean destroyed;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        StandInLoad.answer(adUnitId, () -> {
            if (!destroyed) {
                ready = true;
                callback.onInterstitialLoad();
            }
        }, error -> {
            if (!destroyed) {
                callback.onInterstitialLoadFail(error);
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        ready = false;
        shown = true;
        StandInAd.showFullScreen(activity, () -> {
            if (listener != null) {
                listener.onInterstitialAdClick();
            }
        }, () -> {
            if (listener != null) {
                listener.onInterstitialClosed();
            }
        });
        if (listener != null) {
            listener.onInterstitialShow();
        }
    }

    public GMAdEcpmInfo getShowEcpm() {
        return shown ? new GMAdEcpmInfo(StandInLoad.PRE_ECPM) : null;
    }

    public void destroy() {
        destroyed = true;
    }
}
