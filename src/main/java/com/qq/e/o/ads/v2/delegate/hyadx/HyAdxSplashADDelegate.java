/*
 * Connects a HyAdX splash ad to the app's splash delegate contract. The constructor checks the
 * AdInfo, reports the request, initializes the SDK and loads an ad sized to the full display. The
 * delegate has no separate show step: when the SDK fills, the view is added to the splash
 * container and shown at once. Show, click, time-over and skip callbacks are forwarded to the
 * listener, and a failure becomes onNoAD. Each callback does nothing once the delegate is
 * destroyed or has no activity.
 */
package com.qq.e.o.ads.v2.delegate.hyadx;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenSplashAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenSplashListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;

public class HyAdxSplashADDelegate extends BaseSplashADDelegate implements HyAdXOpenSplashListener {

    // 订单号
    private String mOrderId;

    private HyAdXOpenSplashAd hyAdXOpenSplashAd;


    /**
     * Validation and loading begin in the constructor. The container passed here is used as
     * mAdContainer when the fill arrives.
     */
    public HyAdxSplashADDelegate(AdInfo adInfo, String appPosId, int adType, String orderId, Activity activity, ViewGroup container, SplashADListener listener, int componentType) {
        super(adInfo, appPosId, activity, container, listener, componentType);
        handleAdInfo(adInfo, adType, orderId);
    }

    /**
     * Only sdt 14 with adType 3 continues; anything else goes to handleAdReqError.
     */
    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        if (adInfo.getSdt() != 14) {
            handleAdReqError();
            return;
        }
        if (adType != 3) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo HyAdx splash AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The order id is stored before the id check, so it is set even when validation then
        // fails.
        mOrderId = orderId;
        String sdkAppId = adInfo.getAi();
        String codeId = adInfo.getAdpi();
        if (TextUtils.isEmpty(sdkAppId) || TextUtils.isEmpty(codeId)) {
            handleAdReqError();
            return;
        }
        // adReq
        adReq(mActivity.getApplicationContext(), mAppPosId, 14, 3, mOrderId);
        // init Sdk
        HyAdxManager.init(mActivity, sdkAppId);
        // The size requested is the raw display size in pixels from the activity's metrics, for
        // example 1080 x 2340. After this, load starts the request.
        hyAdXOpenSplashAd = new HyAdXOpenSplashAd(mActivity, codeId, mActivity.getResources().getDisplayMetrics().widthPixels,
                mActivity.getResources().getDisplayMetrics().heightPixels, this);
        hyAdXOpenSplashAd.load();
    }

    @Override
    public void destroy() {
        // Emptying the container removes the splash view from the caller's layout.
        super.destroy();
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public void onAdFill(int code, String msg, View adView) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The SDK view fills the container in both directions, and show() follows at once. Filling
        // therefore means displaying.
        mAdContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        hyAdXOpenSplashAd.show();
    }

    @Override
    public void onAdShow(int i, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Presentation and the impression report both come from the SDK's show callback, not from
        // onAdFill.
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 14, 3, mOrderId);
    }

    @Override
    public void onAdClick(int i, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 14, 3, mOrderId);
    }

    /**
     * Time-over and skip only notify the listener; neither sends a report.
     */
    @Override
    public void onAdTimeOver(int i, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADTimeOver();
        }
    }

    @Override
    public void onAdSkip(int i, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADSkip();
        }
    }

    /**
     * The SDK code is discarded: the listener receives onNoAD with code 0, and the error report
     * also uses 0.
     */
    @Override
    public void onAdFailed(int code, String msg) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(0, msg));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 14, 3, mOrderId, "0");
    }
}
