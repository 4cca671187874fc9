/*
 * Wraps the ad classes used by mini games. Each method builds one ad with a slot key from
 * HXADConfig.getGadsKey and a listener that forwards selected events to the game's callback. The
 * loadAndShow methods start loading at once and return nothing. loadBannerAD, loadInterstitialAD,
 * loadFullScreenAD and loadRewardAD return the ad object for the caller to keep, and the
 * fullscreen and reward ones there call preloadAD instead of loadAD. Each forwarding listener
 * checks its callback for null, so a caller may pass null to ignore events.
 */
package com.qq.e.o.minigame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback;
import com.qq.e.o.minigame.interfaces.GameRewardVideoCallback;

public class HXGameManager {

    /**
     * Created lazily by getInstance. The class holds no other state, so each method works only on
     * its arguments.
     */
    private static HXGameManager instance;
    /**
     * 单一实例
     */
    public static HXGameManager getInstance(){
        if(instance==null){
            instance=new HXGameManager();
        }
        return instance;
    }

    //小游戏插屏
    public void loadAndShowFullScreenAD(final Activity activity, final GameFullscreenVideoCallback videoCallback, int componentType){
        // Slot key 7 is the same one loadFullScreenAD requests, so both methods serve the same
        // slot, one loading and one preloading.
        final FullscreenVideoAD fullscreenVideoAD = new FullscreenVideoAD(activity, HXADConfig.getGadsKey(activity,7), new FullscreenVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onADPresent() {
                // The SDK's presentation event reaches the game as onADShow.
                if (videoCallback != null) {
                    videoCallback.onADShow();
                }
            }

            @Override
            public void onPreload() {
                if(videoCallback != null){
                    // The SDK's preload event reaches the game as onFinished; the game has no
                    // separate "loaded" event.
                    videoCallback.onFinished();
                }
            }

            // Cached, completed and skipped video events are not forwarded, so the game cannot
            // tell a skipped video from a watched one.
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
                if(videoCallback != null){
                    videoCallback.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                if(videoCallback != null){
                    videoCallback.onClicked();
                }
            }

            @Override
            public void onSuccess(int status) {

            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                if(videoCallback != null){
                    // The error code and AdError are passed on unchanged, so the game sees the
                    // SDK's own failure details.
                    videoCallback.onFailed(errorCode, error);
                }
            }
        }, componentType);

        // loadAD is called and no reference is returned, so the caller cannot show this ad again
        // or release it.
        fullscreenVideoAD.loadAD();

    }


    //小游戏banner
    public void loadAndShowNativeAD(final Activity activity, final ViewGroup adContainer, int forcedWidth ,int forcedHeight ,int componentType){
        // Native ad drawn into adContainer at the forced width and height. Every listener method
        // is empty and there is no callback parameter, so the caller gets no report of success,
        // click or failure.
        NativeAD nativeAD = new NativeAD(activity, HXADConfig.getGadsKey(activity, 45), adContainer, forcedWidth, forcedHeight, 5, new NativeADListener() {
            @Override
            public void onADPresent() {

            }

            @Override
            public void onPreload() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onSuccess(int status, View view) {

            }

            @Override
            public void onFailed(int errorCode, AdError error) {

            }
        }, componentType);
        // Loading starts right away; once this method returns, the ad object is referenced only by
        // the SDK.
        nativeAD.loadAD();

    }


    //小游戏激励视频
    public void loadAndShowRewardAD(final Activity activity, final GameRewardVideoCallback videoCallback, int componentType){
        // Slot key 5, shared with loadRewardAD. Forwarding matches the fullscreen path, plus
        // onReward.
        final RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, HXADConfig.getGadsKey(activity, 5), new RewardVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onADPresent() {
                if (videoCallback != null) {
                    videoCallback.onADShow();
                }

            }

            @Override
            public void onPreload() {
                if (videoCallback != null) {
                    videoCallback.onFinished();
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onReward() {
                if (videoCallback != null) {
                    // The only place in the show-at-once reward path where the game's onReward is
                    // called.
                    videoCallback.onReward();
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
                if (videoCallback != null) {
                    videoCallback.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (videoCallback != null) {
                    videoCallback.onClicked();
                }
            }

            @Override
            public void onSuccess(int status) {

            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                if (videoCallback != null) {
                    videoCallback.onFailed(errorCode, error);
                }

            }
        }, componentType);
        // Uses loadAD, not preloadAD, and keeps no reference, as loadAndShowFullScreenAD does.
        rewardVideoAD.loadAD();

    }

    /**
     * @param activity
     * @param container
     * @param componentType
     * @return BannerAD used for control display or hidden
     */
    //banner
    public BannerAD loadBannerAD(Activity activity, ViewGroup container,int forcedWidth, final GameFullscreenVideoCallback videoCallback, int componentType) {
        // Slot key 1, rendered into container at forcedWidth. It reuses
        // GameFullscreenVideoCallback, but onReward never occurs here.
        BannerAD gBannerAD = new BannerAD(activity, HXADConfig.getGadsKey(activity,1), container, forcedWidth , new BannerADListener() {
            @Override
            public void onADPresent() {
                // 广告展示，则会回调此函数
                if (videoCallback != null) {
                    // A banner has no preload event, so its presentation is sent to the game as
                    // onFinished and never as onADShow.
                    videoCallback.onFinished();
                }
            }

            @Override
            public void onADClicked() {
                // 广告被点击后回调此函数
                if (videoCallback != null) {
                    videoCallback.onClicked();
                }
            }

            @Override
            public void onADClosed() {
                // 广告关闭后，则会回调此函数
                // 建议在回调中移除广告或者广告容器
                if (videoCallback != null) {
                    videoCallback.onADClosed();
                }
            }

            @Override
            public void onSuccess(int status) {

            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                if (videoCallback != null) {
                    videoCallback.onFailed(errorCode, error);
                }
            }
        }, componentType);
        // Loading starts before the object is returned, so listener events may arrive while the
        // caller still holds the reference.
        gBannerAD.loadAD();
        return gBannerAD;

    }


    //插屏
    public FullscreenVideoAD loadFullScreenAD(final Activity activity, final GameFullscreenVideoCallback videoCallback, int componentType) {
       // Same listener as loadAndShowFullScreenAD with slot key 7. Only the loading call and the
       // returned object differ.
       final FullscreenVideoAD fullScreenAD = new FullscreenVideoAD(activity, HXADConfig.getGadsKey(activity, 7), new FullscreenVideoADListener() {
           @Override
           public void onADLoad() {

           }

           @Override
           public void onADPresent() {
               if (videoCallback != null) {
                   videoCallback.onADShow();
               }
           }

           @Override
           public void onPreload() {
               if (videoCallback != null) {
                   videoCallback.onFinished();
               }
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
               // The caller holds the returned ad and preloads it again (HXGameSDK does so here).
               if (videoCallback != null) {
                   videoCallback.onADClosed();
               }
           }

           @Override
           public void onADClicked() {
               if (videoCallback != null) {
                   videoCallback.onClicked();
               }
           }

           @Override
           public void onSuccess(int status) {

           }

           @Override
           public void onFailed(int errorCode, AdError error) {
               if (videoCallback != null) {
                   videoCallback.onFailed(errorCode,error);
               }
           }
       }, componentType);
       // preloadAD instead of loadAD, so the ad is fetched in advance and the returned instance is
       // used to act on it later.
       fullScreenAD.preloadAD();

         return fullScreenAD;
    }


    //插屏
    public InterstitialAD loadInterstitialAD(Activity activity, final GameFullscreenVideoCallback videoCallback, int componentType) {
        // Slot key 2. The interstitial listener has no preload event, so onADPresent sends both
        // game events.
        InterstitialAD gInterstitialAD = new InterstitialAD(activity, HXADConfig.getGadsKey(activity, 2), new InterstitialADListener() {
            @Override
            public void onADReceive() {

            }

            @Override
            public void onADPresent() {
                // 广告展示，则会回调此函数
                if (videoCallback != null) {
                    // onFinished comes before onADShow, so a game waiting for onFinished sees it
                    // just before the show event.
                    videoCallback.onFinished();
                    videoCallback.onADShow();
                }
            }

            @Override
            public void onADClicked() {
                // 广告被点击后回调此函数
                if (videoCallback != null) {
                    videoCallback.onClicked();
                }
            }

            @Override
            public void onADClosed() {
                // 广告关闭后，则会回调此函数
                // 建议在回调中移除广告或者广告容器
                if (videoCallback != null) {
                    videoCallback.onADClosed();
                }
            }

            @Override
            public void onSuccess(int status) {

            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                if (videoCallback != null) {
                    videoCallback.onFailed(errorCode, error);
                }
            }
        }, componentType);
        // Unlike loadFullScreenAD, this calls loadAD even though the ad is returned to the caller.
        gInterstitialAD.loadAD();
        return gInterstitialAD;

    }

    /*
     *激励视频
     */
    public RewardVideoAD loadRewardAD(final Activity activity, final GameRewardVideoCallback videoCallback, int componentType){

        // Same forwarding as loadAndShowRewardAD, but the ad is preloaded and returned instead of
        // loaded and dropped.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, HXADConfig.getGadsKey(activity, 5), new RewardVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onADPresent() {
                if (videoCallback != null) {
                    videoCallback.onADShow();
                }

            }

            @Override
            public void onPreload() {
                if (videoCallback != null) {
                    videoCallback.onFinished();
                }
            }

            // Cached, completed and skipped events are dropped here too. onReward is the only sign
            // that a video earned its reward.
            @Override
            public void onVideoCached() {

            }

            @Override
            public void onReward() {
                if (videoCallback != null) {
                    // The reward is reported once per SDK onReward event, with no check of whether
                    // it has already been granted.
                    videoCallback.onReward();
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
                // The caller holds the returned ad and preloads it again (HXGameSDK does so here).
                if (videoCallback != null) {
                    videoCallback.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (videoCallback != null) {
                    videoCallback.onClicked();
                }
            }

            @Override
            public void onSuccess(int status) {

            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                if (videoCallback != null) {
                    videoCallback.onFailed(errorCode, error);
                }
            }
        }, componentType);

        // preloadAD is called before the return, so the caller gets an object whose preload has
        // already begun.
        rewardVideoAD.preloadAD();

        return rewardVideoAD;
    }


}
