/*
 * Loads a full-screen video ad through the openadsdk TTAdNative API and passes its lifecycle to an
 * InterstitialADListener. The constructor checks the AdInfo and reports a request. It then creates
 * a TTAdNative on the main thread and loads the ad for the activity's current orientation, with
 * this object as the load listener. When the video is cached, showAD runs by itself, plays the
 * stored ad and clears it so that it plays once. Callbacks that report to the listener first check
 * isAdDestroy and mActivity, so nothing is reported after destroy.
 */
package com.qq.e.o.ads.v2.delegate.tt;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class TTInterstitialADDelegate extends BaseInterstitialADDelegate implements TTAdNative.FullScreenVideoAdListener {

    /**
     * Order id sent with every adReq, adError, adShow and adClick report. It is set in
     * handleAdParams before the request is reported.
     */
    private String mOrderId;
    private TTAdNative mTTAdNative;
    /**
     * Holds the loaded ad from onFullScreenVideoAdLoad until showAD plays it. Null means there is
     * nothing to show.
     */
    private TTFullScreenVideoAd mttFullVideoAd;


    public TTInterstitialADDelegate(AdInfo adInfo, String posId, int adtype, int index, String orderId, Activity activity, InterstitialADListener interstitialADListener, int componentType) {
        super(adInfo,  posId, index, activity, interstitialADListener,componentType);
        handleAdInfo(adInfo,adtype,orderId);
    }

    /**
     * Goes on only when getSdt() returns 3 and adtype is 2. Either mismatch ends in
     * handleAdReqError before any SDK work.
     */
    private void handleAdInfo(AdInfo adInfo,int adtype,String orderId) {
        int adSourceType = adInfo.getSdt();
        if (adSourceType != 3) {
            handleAdReqError();
            return;
        }
        if (adtype != 2) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT interstitial AdInfo : " + adInfo);
        handleAdParams(adInfo,orderId);

    }

    /**
     * Both the app id and the ad position id must be non-empty. The request is reported first, and
     * the load is posted to the main thread, so the constructor returns before any SDK callback
     * arrives.
     */
    private void handleAdParams(AdInfo adInfo,String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        mOrderId = orderId;
        final String appId = adInfo.getAi();
        final String posId = adInfo.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), mAppPosId, 3, 2, mOrderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId);
                mTTAdNative = ttAdManager.createAdNative(mActivity);
                int orientation = mActivity.getResources().getConfiguration().orientation;
                // Only landscape and portrait are handled. Any other orientation value leaves the
                // runnable without loading, so no success or error callback follows.
                if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                    loadAd(posId, TTAdConstant.HORIZONTAL);
                } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                    loadAd(posId, TTAdConstant.VERTICAL);
                }
            }
        });

    }

    /**
     * The slot asks for deep-link support, an accepted size of 300 by 300 and the given
     * orientation. Passing this as listener routes onError and onFullScreenVideoAdLoad back here.
     */
    private void loadAd(String codeId, int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(300, 300)
                .setOrientation(orientation)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, this);
    }


    @Override
    public void destroy() {
        super.destroy();
        // References are dropped after the base destroy, so a later showAD finds no ad to play.
        if (mttFullVideoAd != null) {
               mttFullVideoAd = null;
        }
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

    @Override
    public void closeAD() {
         //nothing
    }

    @Override
    public void onError(int code, String message) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The numeric code is reported as its decimal string before the listener hears of the
        // failure.
        adError(mActivity.getApplicationContext(), mAppPosId, 3, 2, mOrderId,""+code);
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // onSuccess fires when the ad loads, before the video is cached. Playback waits for
        // onFullScreenVideoCached.
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
        }
        mttFullVideoAd = ad;
        // Show and bar-click events go to the listener and then to the adShow and adClick reports.
        // Close goes only to the listener. Completion and skip are ignored.
        mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADPresent();
                }
                adShow(mActivity.getApplicationContext(), mAppPosId, 3, 2, mOrderId);
            }

            @Override
            public void onAdVideoBarClick() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), mAppPosId, 3, 2, mOrderId);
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
                //nothing

            }

            @Override
            public void onSkippedVideo() {
                //nothing
            }
        });
    }

    @Override
    public void showAD() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The ad is cleared after it is shown, so a second showAD call cannot play the same ad
        // again.
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(mActivity);
            mttFullVideoAd = null;
        }
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        // Posts showAD to the main thread, so playback starts as soon as caching ends, without any
        // call from the owner.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showAD();
            }
        });
    }

    /**
     * This overload is ignored. Only the overload that receives the ad starts playback.
     */
    @Override
    public void onFullScreenVideoCached() {
        //nothing
    }


}
