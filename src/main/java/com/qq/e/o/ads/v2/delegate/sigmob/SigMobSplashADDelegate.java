/*
 * Shows a SigMob splash ad in the caller's container. The constructor validates the config,
 * reports the request, starts the SDK via SigMobManager and calls loadAdAndShow, so loading and
 * display happen in one step. SDK callbacks pass presentation, click, failure and close to the
 * splash listener and report the first three, tagged with 6 and 3. destroy restores the container.
 */
package com.qq.e.o.ads.v2.delegate.sigmob;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

public class SigMobSplashADDelegate extends BaseSplashADDelegate implements WindSplashADListener {
    /**
     * Kept here because the base constructor is not given the order id; it is set in
     * handleAdParams before any report uses it.
     */
    private String mOrderId;

    public SigMobSplashADDelegate(AdInfo adInfo, String adPosId, int adType , String orderId, Activity activity, ViewGroup adContainer
            , SplashADListener listener, int componentType) {
        super(adInfo, adPosId, activity, adContainer, listener, componentType);
        handleAdInfo(adInfo, adType , orderId);
    }

    /**
     * Only getSdt() 6 with adType 3 goes on to the request.
     */
    private void handleAdInfo(AdInfo adInfo, int adType , String orderId) {
        if (adInfo.getSdt() != 6) {
            handleAdReqError();
            return;
        }
        if (adType != 3) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo SigMob splash AdInfo : " + adInfo);
        handleAdParams(adInfo , orderId);
    }

    private void handleAdParams(AdInfo adInfo,String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        mOrderId = orderId;
        String ai = adInfo.getAi();
        String ak = adInfo.getAk();
        String adpi = adInfo.getAdpi();
        // ak may be empty; a missing app id or placement id ends the request before the SDK
        // starts.
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), mAppPosId, 6, 3, mOrderId);
        // Only the first initSDK call in the process starts the SDK.
        SigMobManager.initSDK(mActivity, ai, ak);
        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(adpi, ai, null);
        splashAdRequest.setDisableAutoHideAd(true); //广告展示期间不自动关闭广告
        splashAdRequest.setFetchDelay(5);  //设置拉取超时时长
        // The splash object is held only in a local variable, with this delegate as its listener,
        // and the SDK draws into mAdContainer.
        WindSplashAD windSplashAd = new WindSplashAD(mActivity, splashAdRequest, this);
        windSplashAd.loadAdAndShow(mAdContainer);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mAdContainer != null) {
            // The container is made visible again and emptied, so it does not keep the splash
            // views after destroy.
            mAdContainer.setVisibility(View.VISIBLE);
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public void onSplashAdSuccessPresent() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 6, 3, mOrderId);
    }

    @Override
    public void onSplashAdSuccessLoad() {

    }

    @Override
    public void onSplashAdFailToLoad(WindAdError windAdError, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // A splash load failure goes to onNoAD, not onFailed, carrying the SDK code and
            // message.
            mADListener.onNoAD(new AdError(windAdError.getErrorCode(), windAdError.getMessage()));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 6, 3, mOrderId, windAdError.getErrorCode() + "");
    }

    @Override
    public void onSplashAdClicked() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 6, 3, mOrderId);
    }

    @Override
    public void onSplashClosed() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // A closed splash is reported to the listener as onADTimeOver, and no report is sent.
            mADListener.onADTimeOver();
        }
    }
}
