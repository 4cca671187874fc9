/*
 * Builds the ads that the old H5 game bridge asks for, each at the apid that the last config
 * stored for a game position type: 1 banner, 2 interstitial, 5 reward video, 7 full-screen video.
 * Each method wraps the caller's game callback in the ad's own listener. Presentation is forwarded
 * as onSuccess, and clicks, closes and failures pass straight through. Banner and interstitial
 * start loading at once, while the two videos are preloaded and returned to the caller.
 */
package com.qq.e.o;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.game.interfaces.HXADInterfaceFullscreen;
import com.qq.e.o.game.interfaces.HXADInterfaceInsert;
import com.qq.e.o.game.interfaces.HXADInterfaceReward;

/**
 * The ads of the old H5 game bridge (HXADGameH5), at the game positions (gads) of the config.
 * onSuccess means the ad is shown.
 */
public class HXADManager {

    /**
     * Created on the first getInstance call and kept afterwards; it holds no other state, so each
     * method call builds a fresh ad object.
     */
    private static HXADManager instance;

    /**
     * Lazily creates the one shared instance on the first call and returns that same instance on
     * every later call.
     */
    public static HXADManager getInstance() {
        if (instance == null) {
            instance = new HXADManager();
        }
        return instance;
    }

    //banner
    public BannerAD loadBannerAD(Activity activity, ViewGroup container, int forcedWidth, final HXADInterfaceInsert adCallback, int componentType) {
        // Position type 1 reads the value stored under key "2-1" through HXADConfig.getGadsKey;
        // forcedWidth and componentType are passed to the banner unchanged.
        BannerAD bannerAD = new BannerAD(activity, HXADConfig.getGadsKey(activity, 1), container, forcedWidth, new BannerADListener() {
            @Override
            public void onADPresent() {
                // Each forwarding method checks the callback first, so a caller may pass null and
                // the ad still loads, with its events going nowhere.
                if (adCallback != null) {
                    adCallback.onSuccess();
                }
            }

            @Override
            public void onADClicked() {
                if (adCallback != null) {
                    adCallback.onClicked();
                }
            }

            @Override
            public void onADClosed() {
                if (adCallback != null) {
                    adCallback.onADClosed();
                }
            }

            // The ad's status result is not forwarded; the game callback's onSuccess comes from
            // onADPresent instead, once the ad shows.
            @Override
            public void onSuccess(int status) {

            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                if (adCallback != null) {
                    adCallback.onFailed(errorCode, error);
                }
            }
        }, componentType);
        // Loading starts before the banner is returned, so the caller receives an ad already in
        // progress and can keep the reference.
        bannerAD.loadAD();
        return bannerAD;
    }

    //插屏
    public void showInsertAD(Activity activity, final HXADInterfaceInsert adCallback, int componentType) {
        // Interstitial at key "2-2"; the ad is not returned, so after loadAD the game follows it
        // only through the callback.
        InterstitialAD interstitialAD = new InterstitialAD(activity, HXADConfig.getGadsKey(activity, 2), new InterstitialADListener() {
            @Override
            public void onADReceive() {

            }

            @Override
            public void onADPresent() {
                if (adCallback != null) {
                    adCallback.onSuccess();
                }
            }

            @Override
            public void onADClicked() {
                if (adCallback != null) {
                    adCallback.onClicked();
                }
            }

            @Override
            public void onADClosed() {
                if (adCallback != null) {
                    adCallback.onADClosed();
                }
            }

            @Override
            public void onSuccess(int status) {

            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                if (adCallback != null) {
                    adCallback.onFailed(errorCode, error);
                }
            }
        }, componentType);
        interstitialAD.loadAD();
    }

    //激励视频，预加载
    public RewardVideoAD loadRewardAD(Activity activity, final HXADInterfaceReward adCallback, int componentType) {
        // Reward video at key "2-5"; of its events only presentation, reward, click, close and
        // failure reach the game, while load, preload, cache, completion and skip are dropped.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, HXADConfig.getGadsKey(activity, 5), new RewardVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onADPresent() {
                if (adCallback != null) {
                    adCallback.onSuccess();
                }
            }

            @Override
            public void onPreload() {

            }

            @Override
            public void onVideoCached() {

            }

            // The one extra event the reward interface carries, reported separately from onSuccess
            // and onADClosed, so the game can tell a granted reward from a plain close.
            @Override
            public void onReward() {
                if (adCallback != null) {
                    adCallback.onReward();
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onADClosed() {
                if (adCallback != null) {
                    adCallback.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (adCallback != null) {
                    adCallback.onClicked();
                }
            }

            @Override
            public void onSuccess(int status) {

            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                if (adCallback != null) {
                    adCallback.onFailed(errorCode, error);
                }
            }
        }, componentType);
        // Preloads rather than loads, then returns the ad so the caller keeps the one object whose
        // events reach this listener.
        rewardVideoAD.preloadAD();
        return rewardVideoAD;
    }

    //全屏视频，预加载
    public FullscreenVideoAD loadFullScreenAD(Activity activity, final HXADInterfaceFullscreen adCallback, int componentType) {
        // Full-screen video at key "2-7"; it mirrors the reward path but has no reward event to
        // forward.
        FullscreenVideoAD fullscreenVideoAD = new FullscreenVideoAD(activity, HXADConfig.getGadsKey(activity, 7), new FullscreenVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onADPresent() {
                if (adCallback != null) {
                    adCallback.onSuccess();
                }
            }

            @Override
            public void onPreload() {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onADClosed() {
                if (adCallback != null) {
                    adCallback.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (adCallback != null) {
                    adCallback.onClicked();
                }
            }

            @Override
            public void onSuccess(int status) {

            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                if (adCallback != null) {
                    adCallback.onFailed(errorCode, error);
                }
            }
        }, componentType);
        // Same preload-and-return as the reward video, so the caller holds the full-screen ad
        // object.
        fullscreenVideoAD.preloadAD();
        return fullscreenVideoAD;
    }
}
