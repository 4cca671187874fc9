/*
 * Requests a TT splash ad and shows it in the container given to the constructor. The constructor
 * checks the AdInfo, then handleAdParams stores the order id, reports the request and posts a
 * main-thread task that initializes the SDK, creates TTAdNative and starts a load with a 6000 ms
 * timeout. This delegate is the CSJSplashAdListener: load failure and render failure each give
 * onNoAD and an error report. Render success shows the view at once and attaches a listener for
 * show, click and close.
 */
package com.qq.e.o.ads.v2.delegate.tt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class TTSplashADDelegate extends BaseSplashADDelegate implements TTAdNative.CSJSplashAdListener {
    /**
     * Load timeout in milliseconds, passed straight to loadSplashAd.
     */
    private static final int AD_TIME_OUT = 6000;
    private TTAdNative mTTAdNative;
    /** The order id sent with every report. */
    private String mOrderId;

    public TTSplashADDelegate(AdInfo adInfo, String appPosId, int adType,
                              String orderId, Activity activity, ViewGroup adContainer, SplashADListener adListener, int componentType) {
        // orderId is not given to the base class; handleAdParams keeps it in mOrderId.
        super(adInfo, appPosId, activity, adContainer, adListener, componentType);
        handleAdInfo(adInfo, adType, orderId);
    }

    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        // SDK type 3 is TT, ad type 3 is the splash
        if (adInfo.getSdt() != 3) {
            handleAdReqError();
        } else {
            // Only ad type 3 is accepted for splash. Any other value is reported as a request
            // error.
            if (adType != 3) {
                handleAdReqError();
                return;
            }
            ILog.i("handleAdInfo TT splash AdInfo : " + adInfo);
            handleAdParams(adInfo, orderId);
        }
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Stored before adReq, so the request report and every later report carry it.
        mOrderId = orderId;
        final String appId = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        // An empty or null app id or slot id fails the request before any report or SDK call.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
        } else {
            //信息上报
            adReq(mActivity.getApplicationContext(), mAppPosId, 3, 3, mOrderId);
            // SDK initialization, TTAdNative creation and the load run in this order inside one
            // main-thread task.
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    //step1:初始化sdk
                    TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId);
                    //step2:创建TTAdNative对象
                    mTTAdNative = ttAdManager.createAdNative(mActivity);
                    loadSplashAd(adpi);
                }
            });
        }
    }

    /**
     * Passes this delegate as the listener, so the load and render results arrive on the onSplash
     * callbacks below.
     */
    private void loadSplashAd(String adpi) {
        //step3:创建开屏广告请求参数AdSlot
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adpi)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //step4:请求广告
        mTTAdNative.loadSplashAd(adSlot, this, AD_TIME_OUT);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

    @Override
    public void onSplashLoadFail(CSJAdError csjAdError) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(csjAdError.getCode(), csjAdError.getMsg()));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 3, 3, mOrderId, csjAdError.getCode() + "");
    }

    /**
     * Handled the same way as a load failure: the listener gets onNoAD with the SDK code and
     * message, and the code is reported as an error.
     */
    @Override
    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(csjAdError.getCode(), csjAdError.getMsg()));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 3, 3, mOrderId, csjAdError.getCode() + "");
    }

    /**
     * The splash view is placed in mAdContainer and onADPresent fires right away, while the show
     * report waits for onSplashAdShow.
     */
    @Override
    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        csjSplashAd.showSplashView(mAdContainer);
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                adShow(mActivity.getApplicationContext(), mAppPosId, 3, 3, mOrderId);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), mAppPosId, 3, 3, mOrderId);
            }

            // closeType 2 calls onADTimeOver and 1 calls onADSkip; any other value notifies
            // nothing. No close report is sent.
            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    if (closeType == 2) {
                        mADListener.onADTimeOver();
                    } else if (closeType == 1) {
                        mADListener.onADSkip();
                    }
                }
            }
        });
    }

    /**
     * Does nothing; showing waits for onSplashRenderSuccess.
     */
    @Override
    public void onSplashLoadSuccess() {

    }

}
