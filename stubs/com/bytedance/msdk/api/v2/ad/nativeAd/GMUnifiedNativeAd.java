package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;

import com.bytedance.msdk.api.v2.StandInLoad;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.Collections;

/**
 * Stand-in for the GroMore ad SDK's GMUnifiedNativeAd (com.bytedance.msdk.api.v2.ad.nativeAd),
 * which can't be had here: a filled load answers with one native express ad.
 */
public class GMUnifiedNativeAd {
    private final Activity activity;
    private final String adUnitId;
    private boolean destroyed;

    public GMUnifiedNativeAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        StandInLoad.answer(adUnitId, () -> {
            if (!destroyed) {
                callback.onAdLoaded(Collections.singletonList(new GMNativeAd(activity)));
            }
        }, error -> {
            if (!destroyed) {
                callback.onAdLoadedFail(error);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
