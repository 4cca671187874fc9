/*
 * Requests a TT reward video ad, passes its results to a RewardVideoADListener and sends a report
 * for each stage. The constructor checks the AdInfo first. If the checks pass, handleAdParams
 * reports the request and posts a main-thread task that initializes the SDK, creates TTAdNative
 * and calls loadAd. This delegate is the load listener: onRewardVideoAdLoad stores the ad, signals
 * load and success, and attaches the interaction and download listeners, and showAD then plays the
 * stored ad. Callbacks that notify the listener or send a report first return when isAdDestroy is
 * set or mActivity is null, so nothing is forwarded after destroy.
 */
package com.qq.e.o.ads.v2.delegate.tt;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class TTRewardVideoADDelegate extends BaseRewardVideoADDelegate implements TTAdNative.RewardVideoAdListener {
    /**
     * Ad delivered by onRewardVideoAdLoad; it is null until a load succeeds and again after
     * destroy, and in both cases showAD does nothing.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Created inside the posted main-thread task, just before loadAd uses it, so loadAd must not
     * run before that creation.
     */
    private TTAdNative mTTAdNative;
    /**
     * Turns true on the first onDownloadActive and back to false on onIdle.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Loading starts right here, through handleAdInfo; adType is only checked, not stored.
     */
    public TTRewardVideoADDelegate(AdInfo adInfo, String appPosId,
                                   int adType, int adIndex, String orderId, Activity activity, RewardVideoADListener adListener, int componentType) {
        super(activity, appPosId, adInfo, adIndex, orderId, adListener, componentType);
        handleAdInfo(adInfo, adType);
    }

    private void handleAdInfo(AdInfo adInfo, int adType) {
        // SDK type 3 is TT, ad type 5 is the reward video
        if (adInfo.getSdt() != 3) {
            // A non-TT SDK type goes down the base request-error path, and no load is attempted.
            handleAdReqError();
        } else {
            if (adType != 5) {
                handleAdReqError();
                return;
            }
            ILog.i("handleAdInfo TT reward video AdInfo : " + adInfo);
            handleAdParams(adInfo);
        }
    }

    private void handleAdParams(AdInfo adInfo) {
        // Returns silently, with no error callback, when the delegate was already destroyed or has
        // no activity.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        final String appId = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        // Both the app id and the slot id must be non-empty; if either is null or "", the request
        // fails before any report or SDK call.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
        } else {
            //信息上报
            adReq(mActivity.getApplicationContext(), mAppPosId, 3, 5, mOrderId);
            // SDK initialization, TTAdNative creation and the load request all run in this one
            // posted task, so they happen in that order on the main thread.
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    //step1:初始化sdk
                    TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId);
                    //step2:创建TTAdNative对象
                    mTTAdNative = ttAdManager.createAdNative(mActivity);
                    Configuration configuration = mActivity.getResources().getConfiguration();
                    int orientation = configuration.orientation;
                    // The current screen orientation picks the requested video direction:
                    // landscape gives TTAdConstant.HORIZONTAL and portrait gives
                    // TTAdConstant.VERTICAL.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        loadAd(adpi, TTAdConstant.HORIZONTAL);
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        loadAd(adpi, TTAdConstant.VERTICAL);
                    }
                }
            });
        }
    }

    /**
     * Passes this delegate as the listener, so onError, onRewardVideoAdLoad and
     * onRewardVideoCached for this request arrive on this class.
     */
    private void loadAd(String adpi, int direction) {
        //step3:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adpi) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1080, 1920) //期望视频的播放尺寸
                .setUserID("") //用户id
                .setOrientation(direction)
                .build();
        //step4:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, TTRewardVideoADDelegate.this);
    }

    @Override
    public void preloadAD() {
    }

    @Override
    public void loadAD() {
        //穿山甲激励视频拉取和播出广告准备同时完成
    }

    /**
     * Plays the ad on the activity passed in; mActivity only gates the call. Before a successful
     * load this is a no-op.
     */
    @Override
    public void showAD(Activity activity) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    /**
     * The value is on the SystemClock.elapsedRealtime clock, so compare it with that clock and not
     * with wall time; 30 * 60 * 1000 = 1,800,000 ms.
     */
    @Override
    public long getExpireTimestamp() {
        //穿山甲的激励视频是在onRewardVideoCached回调时通知缓存完成
        //但是不通知缓存失效时间。这里按加载后的30分钟计算。
        return SystemClock.elapsedRealtime() + 30 * 60 * 1000;
    }

    @Override
    public boolean isValid() {
        //一旦缓存成功，则认为广告一直可用。
        return true;
    }

    /**
     * Runs the base cleanup first, then drops the ad and TTAdNative references, so a later showAD
     * finds no ad.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

    /**
     * Reports the numeric code as a string (for example 20001 becomes "20001"), then tells the
     * listener which ad index failed.
     */
    @Override
    public void onError(int code, String message) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 3, 5, mOrderId, code + "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    @Override
    public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        //穿山甲激励视频的拉取和播出是同时完成的
        //拉取广告成功后，直接返回给调用时，认为广告已经准备成功
        this.mttRewardVideoAd = ad;
        if (mADListener != null) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }
        // Forwards show, bar click, complete, reward and skip to the listener. Show, click,
        // complete and reward are also reported; close and skip only notify the listener.
        this.mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADPresent();
                }
                adShow(mActivity.getApplicationContext(), mAppPosId, 3, 5, mOrderId);
            }

            @Override
            public void onAdVideoBarClick() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), mAppPosId, 3, 5, mOrderId);
            }

            @Override
            public void onAdClose() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClosed();
                }
            }

            @Override
            public void onVideoComplete() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onVideoComplete();
                }
                adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 3, 5, mOrderId);
            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // Only a verified reward without an error code is passed on and reported.
                if (isAdDestroy || mActivity == null || !rewardVerify || errorCode != 0) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onReward();
                }
                adVideoReward(mActivity.getApplicationContext(), mAppPosId, 3, 5, mOrderId);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

            }

            @Override
            public void onSkippedVideo() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onSkippedVideo();
                }
            }
        });
        // The download listener is attached only when the ad's interaction type is a download.
        if (this.mttRewardVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            this.mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    mHasShowDownloadActive = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Only the overload that receives the ad notifies the listener and reports caching.
     */
    @Override
    public void onRewardVideoCached() {

    }

    /**
     * Tells the listener the video is cached and sends the cache report, in that order.
     */
    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), mAppPosId, 3, 5, mOrderId);
    }
}
