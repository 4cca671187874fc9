package com.bytedance.msdk.api.v2;

import com.bytedance.msdk.api.AdError;

import java.util.function.Consumer;

import standin.ads.StandInAd;

/**
 * Not a type of the GroMore ad SDK: the load that its stand-in ads share. A load answers on the
 * main thread. It finds no fill when the SDK holds no app id that has ad units (initialize not
 * called, or given an app id that is empty or starts with "nofill") or when the ad unit id is
 * empty or starts with "nofill"; a filled ad is priced at {@link #PRE_ECPM}.
 */
public final class StandInLoad {
    public static final String PRE_ECPM = "100";

    private StandInLoad() {
    }

    public static void answer(String adUnitId, Runnable onFill, Consumer<AdError> onNoFill) {
        StandInAd.answer(() -> {
            String appId = GMMediationAdSdk.config == null ? null : GMMediationAdSdk.config.appId;
            if (StandInAd.noFill(appId) || StandInAd.noFill(adUnitId)) {
                onNoFill.accept(new AdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG));
            } else {
                onFill.run();
            }
        });
    }
}
