package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import standin.ads.StandInAd;

/**
 * Stand-in for the Baidu ad SDK's InterstitialAd (com.baidu.mobads), which can't be had here: a load
 * answers on the main thread, failing (onAdFailed(StandInAd.NO_FILL_MSG)) for a placement id that is
 * empty or starts with "nofill", else reporting ready. A ready ad shows the placeholder full screen
 * once; its close control dismisses it. destroy() takes it off screen and ends all callbacks.
 */
public class InterstitialAd {
    private final String adPlaceId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;
    private Dialog dialog;

    public InterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAd.answer(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (StandInAd.noFill(adPlaceId)) {
                listener.onAdFailed(StandInAd.NO_FILL_MSG);
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public boolean isAdReady() {
        return ready && !destroyed;
    }

    public void showAd(Activity activity) {
        if (!isAdReady()) {
            return;
        }
        ready = false;
        dialog = StandInAd.showFullScreen(activity, () -> {
            if (!destroyed) {
                listener.onAdClick(this);
            }
        }, () -> {
            if (!destroyed) {
                listener.onAdDismissed();
            }
        });
        listener.onAdPresent();
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
