/*
 * Holds one rewarded video ad for the app and routes its events to caller callbacks. Each request
 * builds a new ad whose listener forwards reward, failure and close to two callbacks: the one
 * given with that request and the stored one set by a preloaded show. Close arrives as onFinished.
 * Preloading keeps an ad ready and loads the next one once it closes. showRewardVideo shows a
 * ready ad, or loads one for immediate display.
 */
package com.qq.e.o.minigame.utils;

import android.app.Activity;
import android.util.Log;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;

public class RewardVideoHelper {
    /**
     * Created on the first getInstance call and kept afterwards, so the ad and the stored callback
     * are shared by all callers.
     */
    private static RewardVideoHelper instance;
    /**
     * Replaced by every request, so showRewardVideo and preloading always act on the latest ad.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * Callback for shows of a preloaded ad; every live listener also forwards to it.
     */
    private RewardCallback callback;

    public static RewardVideoHelper getInstance() {
        if (instance == null) {
            instance = new RewardVideoHelper();
        }
        return instance;
    }

    /**
     * Without a preloaded ad this loads and shows one for this call, and the stored callback of an
     * earlier show is dropped, so that only this call's callback hears of this ad.
     */
    public void showRewardVideo(final Activity activity, RewardCallback callback) {
        if (rewardVideoAD == null || !rewardVideoAD.isPreloaded()) {
            this.callback = null;
            requestRewardVideo(activity, false, callback);
            return;
        }
        // A null callback keeps the one stored by an earlier show, so that one still hears this
        // ad's events.
        if (callback != null) {
            this.callback = callback;
        }
        rewardVideoAD.showAD(activity);
    }

    public void loadRewardVideo(final Activity activity, boolean preload) {
        // Preload entry with no per-request callback, so its events reach only the stored
        // callback.
        requestRewardVideo(activity, preload, null);
    }

    public void requestRewardVideo(final Activity activity, final boolean preload, final RewardCallback callback) {
        // The listener captures preload and callback for this request, so each ad keeps its own
        // mode and caller.
        createRewardVideoAD(activity, new RewardVideoADListener() {
            @Override
            public void onPreload() {
                Log.i("AdGameUtil", "RewardVideoAD onPreload");
            }

            @Override
            public void onSuccess(int duration) {
            }

            @Override
            public void onFailed(int errCode, AdError error) {
                Log.i("AdGameUtil", "RewardVideoAD onFailed, eCode=" + error.getErrorCode() + " msg:" + error.getErrorMsg());
                // Failure goes to both callbacks; this path sends no onFinished.
                if (callback != null) {
                    callback.onFailed(errCode, error);
                }
                if (RewardVideoHelper.this.callback != null) {
                    RewardVideoHelper.this.callback.onFailed(errCode, error);
                }
            }

            @Override
            public void onVideoCached() {
                Log.i("AdGameUtil", "RewardVideoAD onVideoCached");
            }

            @Override
            public void onADLoad() {
                Log.i("AdGameUtil", "RewardVideoAD onADLoad");
            }

            @Override
            public void onADPresent() {
                Log.i("AdGameUtil", "RewardVideoAD onADPresent");
            }

            @Override
            public void onADClicked() {
                Log.i("AdGameUtil", "RewardVideoAD onADClicked");
            }

            @Override
            public void onReward() {
                Log.i("AdGameUtil", "RewardVideoAD onReward");
                if (callback != null) {
                    callback.onReward();
                }
                if (RewardVideoHelper.this.callback != null) {
                    RewardVideoHelper.this.callback.onReward();
                }
            }

            @Override
            public void onVideoComplete() {
                Log.i("AdGameUtil", "RewardVideoAD onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Log.i("AdGameUtil", "RewardVideoAD onSkippedVideo");
            }

            @Override
            public void onADClosed() {
                Log.i("AdGameUtil", "RewardVideoAD onADClosed");
                // Close is the only place onFinished is sent, whether or not a reward event came
                // first.
                if (callback != null) {
                    callback.onFinished();
                }
                if (RewardVideoHelper.this.callback != null) {
                    RewardVideoHelper.this.callback.onFinished();
                }
                // In preload mode a new ad is preloaded as soon as one closes, keeping one ready
                // for the next show.
                if (preload) {
                    RewardVideoHelper.this.loadRewardVideo(activity, true);
                }
            }
        });
        // Preload requests only preload for a later showRewardVideo; other requests load and
        // display at once.
        if (preload) {
            rewardVideoAD.preloadAD();
        } else {
            rewardVideoAD.loadAD();
        }
    }

    private void createRewardVideoAD(Activity activity, RewardVideoADListener listener) {
        // Each call builds a new ad bound to this activity and listener, dropping the previous ad
        // from the field.
        rewardVideoAD = new RewardVideoAD(activity, HXADConfig.getGadsKey(activity, 5), listener, 2);
    }

    /**
     * onFinished signals that the ad has closed.
     */
    public interface RewardCallback {
        void onReward();
        void onFailed(int errCode, AdError error);
        void onFinished();
    }
}
