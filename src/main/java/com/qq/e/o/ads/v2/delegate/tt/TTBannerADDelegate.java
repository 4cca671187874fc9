/*
 * Loads and shows one TTAdSdk banner express ad inside a caller's container. The constructor
 * checks the AdInfo and ad type, reports the request, and then on the main thread gets the shared
 * manager and starts the load with this object as the listener. onNativeExpressAdLoad keeps the
 * first ad and reports success. showAD then renders it and binds the dislike and interaction
 * listeners, and a successful render places the view in the container. Every callback returns
 * early once isAdDestroy is set or mActivity is null. Server reports go through adReq, adShow,
 * adClick and adError with the fixed values 3 and 1 and mOrderId.
 */
package com.qq.e.o.ads.v2.delegate.tt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

public class TTBannerADDelegate extends BaseBannerADDelegate implements TTAdNative.NativeExpressAdListener {

    /**
     * Null until onNativeExpressAdLoad runs, so a showAD call before that does nothing.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Set in handleAdParams and sent with every report this delegate makes.
     */
    private String            mOrderId;
    /**
     * Passed as the height of the accepted express view size. The width always comes from the
     * screen.
     */
    private final int         mAdHeight;

    private TTAdNative mTTAdNative;

    /**
     * Loading starts here through handleAdInfo, which is why loadAD is empty.
     */
    public TTBannerADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, int adHeight, String orderId,
            Activity activity, ViewGroup adContainer, BannerADListener ttBannerADListener, int componentType) {
        super(adInfo, appPosId, adIndex, activity, adContainer, ttBannerADListener, componentType);
        this.mAdHeight = adHeight;
        handleAdInfo(adInfo, adType, orderId);
    }

    /**
     * A click is both forwarded and reported, while a show is only reported. A render failure goes
     * to onFailed without the adError report that onError sends.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, final int type) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), mAppPosId, 3, 1, mOrderId);
            }

            @Override
            public void onAdDismiss() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClosed();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                adShow(mActivity.getApplicationContext(), mAppPosId, 3, 1, mOrderId);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onFailed(mAdIndex, new AdError(code, msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                ILog.i("tt banner ad onRender success");
                ILog.i("width : " + width + " | " + "height : " + height);
                if (mAdContainer != null) {
                    // The container is cleared first so that it holds only this banner's rendered
                    // view.
                    mAdContainer.removeAllViews();
                    mAdContainer.addView(view);
                }
            }
        });
    }

    @Override
    public void loadAD() {
        // 广告在构造时已开始加载
    }

    @Override
    public void showAD() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mTTAd != null) {
            // Rendering is started before the listeners are bound. Each showAD call binds both
            // again on the same ad.
            mTTAd.render();
            bindDislike(mTTAd, false);
            bindAdListener(mTTAd);
        }
    }

    @Override
    public void destroy() {
        // The SDK ad is destroyed, but mTTAd keeps its reference. Only the native loader reference
        // is cleared.
        super.destroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // Choosing a dislike option clears the container and reports the ad as closed. Cancelling
        // or showing the dislike dialog does nothing.
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (mAdContainer != null) {
                    mAdContainer.removeAllViews();
                }
                if (mADListener != null) {
                    mADListener.onADClosed();
                }
            }

            @Override
            public void onCancel() {

            }


            @Override
            public void onShow() {

            }
        });
    }

    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        // Only platform type 3 with ad type 1 is accepted; anything else fails the request
        // right away.
        if (adInfo.getSdt() != 3) {
            handleAdReqError();
            return;
        }
        if (adType != 1) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT banner AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // mOrderId is stored before the id check, so a later error still carries the order id.
        mOrderId = orderId;
        final String appId = adInfo.getAi();
        final String codeId = adInfo.getAdpi();
        // A missing app id or code id fails the request before any adReq report is sent.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), mAppPosId, 3, 1, mOrderId);
        // The manager and loader are created on the main thread. getInstance initializes the SDK
        // with appId only on first use, and later delegates reuse that manager whatever appId they
        // pass.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId);
                mTTAdNative = ttAdManager.createAdNative(mActivity);
                loadBannerAd(codeId);
            }
        });
    }

    private void loadBannerAd(String codeId) {

        // Example: a screen 360 dp wide with mAdHeight 50 requests a 360 x 50 express view and one
        // ad.
        float expressViewWidth = DisplayUtil.getScreenWidthDp(mActivity);
        ILog.e("tt banner expressViewWidth:" + expressViewWidth);

        AdSlot adSlot =
                new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(expressViewWidth, mAdHeight).build();
        mTTAdNative.loadBannerExpressAd(adSlot, this);
    }

    @Override
    public void onError(int code, String message) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The numeric SDK error code is reported as a string.
        adError(mActivity.getApplicationContext(), mAppPosId, 3, 1, mOrderId, "" + code);
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (ads == null || ads.size() == 0) {
            // An empty result is reported through onFailed.
            onError(200006, "ad null.");
            return;
        }
        // Only the first ad is used. Any others in the list are ignored.
        mTTAd = ads.get(0);
        //设置轮播时间30s
        mTTAd.setSlideIntervalTime(30 * 1000);
        // onSuccess and onADPresent both fire when the ad loads, before showAD has rendered
        // anything.
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
            mADListener.onADPresent();
        }
    }
}
