/*
 * Answers every load through StandInAd.answer instead of asking the Kuaishou ad server, so fill is
 * fixed in this stub: a placement id of 0 or below always ends in onError with
 * StandInAd.NO_FILL_CODE, and any other id always fills with one ad, or for feed ads max(1, adNum)
 * ads, so an adNum of 0 still gives one.
 */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ads.StandInAd;

/**
 * Stand-in for the Kuaishou ad SDK's KsLoadManager (com.kwad.sdk.api), which can't be had here:
 * each load answers on the main thread. Placement ids are numbers here, so a placement id of 0 (or
 * below) is the one that finds no fill: onError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG).
 * Otherwise the result callbacks come first, then the load callbacks with the ads.
 */
public class KsLoadManager {

    KsLoadManager() {
    }

    private static boolean noFill(KsScene scene) {
        return scene.posId <= 0;
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        StandInAd.answer(() -> {
            if (noFill(scene)) {
                listener.onError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG);
                return;
            }
            List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd());
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        StandInAd.answer(() -> {
            if (noFill(scene)) {
                listener.onError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG);
                return;
            }
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd()));
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        StandInAd.answer(() -> {
            if (noFill(scene)) {
                listener.onError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG);
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                ads.add(new KsFeedAd());
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        StandInAd.answer(() -> {
            if (noFill(scene)) {
                listener.onError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG);
                return;
            }
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        StandInAd.answer(() -> {
            if (noFill(scene)) {
                listener.onError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);

        void onRequestResult(int adNumber);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
