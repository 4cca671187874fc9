/*
 * Loads and shows a placeholder banner; this stub ignores the slot's settings and prices every
 * shown banner at one fixed ecpm, unlike the SDK, which sizes the banner from the slot and reports
 * the price of the ad that showed.
 */
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.StandInLoad;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import standin.ads.StandInAd;

/**
 * Stand-in for the GroMore ad SDK's GMBannerAd (com.bytedance.msdk.api.v2.ad.banner), which can't
 * be had here: a filled load makes the placeholder banner view, which reports a show once it is
 * attached to a window, a click on a tap, and a close (leaving its parent) on its close control.
 */
public class GMBannerAd {
    private final Activity activity;
    private final String adUnitId;
    private GMBannerAdListener listener;
    private View bannerView;
    private boolean shown;
    private boolean destroyed;

    public GMBannerAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        StandInLoad.answer(adUnitId, () -> {
            if (destroyed) {
                return;
            }
            bannerView = StandInAd.view(activity, () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }, this::close);
            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    if (!shown && !destroyed && listener != null) {
                        shown = true;
                        listener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
            callback.onAdLoaded();
        }, error -> {
            if (!destroyed) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    private void close() {
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public View getBannerView() {
        return bannerView;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return shown ? new GMAdEcpmInfo(StandInLoad.PRE_ECPM) : null;
    }

    public void destroy() {
        destroyed = true;
    }
}
