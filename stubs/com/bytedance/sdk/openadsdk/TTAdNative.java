/*
 * Each load posts its answer through StandInAd.answer instead of making a network request as the
 * SDK does, and whether a slot fills depends only on its code id.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.ads.StandInAd;

/**
 * Stand-in for the Pangle ad SDK's TTAdNative (com.bytedance.sdk.openadsdk), which can't be had
 * here: it loads the ads of an AdSlot and answers on the main thread, with an error for a no-fill
 * placement (StandInAd.noFill).
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener);
    }

    private void loadExpressAds(AdSlot slot, NativeExpressAdListener listener) {
        StandInAd.answer(() -> {
            if (StandInAd.noFill(slot.codeId)) {
                listener.onError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Exactly adCount ads are made, so a count of zero or less gives an empty list, not an
            // error.
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /** The video is cached in a later answer than the load. */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        StandInAd.answer(() -> {
            if (StandInAd.noFill(slot.codeId)) {
                listener.onError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            StandInAd.answer(() -> {
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        });
    }

    /** The video is cached in a later answer than the load. */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        StandInAd.answer(() -> {
            if (StandInAd.noFill(slot.codeId)) {
                listener.onError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            StandInAd.answer(() -> {
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            });
        });
    }

    /** The answer always comes within the timeout, so the timeout is not used. */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMillis) {
        StandInAd.answer(() -> {
            if (StandInAd.noFill(slot.codeId)) {
                listener.onSplashLoadFail(new CSJAdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG));
                return;
            }
            listener.onSplashLoadSuccess();
            // A filled splash slot always renders here, so onSplashRenderFail is never called.
            listener.onSplashRenderSuccess(new CSJSplashAd());
        });
    }
}
