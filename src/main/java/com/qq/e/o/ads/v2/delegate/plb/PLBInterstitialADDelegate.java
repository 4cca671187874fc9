/*
 * Requests an interstitial ad from the WinLib SDK and shows it as soon as it loads, passing SDK
 * callbacks on to an InterstitialADListener and to the base class's reporting methods. The
 * constructor checks that AdInfo has sdt 15 and pattern type 2, then initialises the SDK through
 * PLBManager and starts the load with itself as listener. onLoaded keeps the returned Setting,
 * which showAD hands back to WinLib.show. Once the delegate is destroyed or has no activity, every
 * callback returns without effect.
 */
package com.qq.e.o.ads.v2.delegate.plb;

import android.app.Activity;
import android.text.TextUtils;

import com.pw.WinLib;
import com.pw.us.IInterstitialAdListener;
import com.pw.us.Setting;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class PLBInterstitialADDelegate extends BaseInterstitialADDelegate implements IInterstitialAdListener {

    private String mOrderId;
    private Setting mSetting;

    public PLBInterstitialADDelegate(AdInfo adInfo, String posId, int adPatternType, int adIndex, String orderId, Activity activity, InterstitialADListener listener, int componentType) {
        super(adInfo, posId, adIndex, activity, listener, componentType);
        handleAdInfo(adInfo, adPatternType, orderId);
    }

    /**
     * Any mismatch ends in handleAdReqError and no SDK call is made; for example, an AdInfo with
     * sdt 15 but pattern type 3 is rejected at the second check.
     */
    private void handleAdInfo(AdInfo adInfo, int adPatternType, String orderId) {

        if (adInfo.getSdt() != 15) {
            handleAdReqError();
            return;
        }

        if (adPatternType != 2) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo Plb interstitial AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        mOrderId = orderId;

        String aid = adInfo.getAi();
        String adpi = adInfo.getAdpi();

        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }

        // The request is reported before the SDK is touched, so it is recorded even if the load
        // later fails; PLBManager.init has to run before WinLib.load.
        adReq(mActivity.getApplicationContext(), mAppPosId, 15, 2, mOrderId);

        PLBManager.init(mActivity, aid);
        WinLib.load(new Setting(mActivity, 2, adpi, this));

    }

    @Override
    public void showAD() {
        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mSetting) {
            WinLib.show(mSetting);
        }

    }

    @Override
    public void closeAD() {

    }

    @Override
    public void destroy() {
        super.destroy();

        // With the Setting cleared, any later showAD call does nothing.
        mSetting = null;
    }

    /**
     * Tells the listener, posts showAD to the main thread, then stores the Setting; showAD shows
     * only when mSetting is non-null, so the show needs the assignment to be in place by the time
     * the posted task runs.
     */
    public void onLoaded(Setting setting) {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mADListener) {
            mADListener.onADReceive();
            mADListener.onSuccess(mAdIndex);
        }

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showAD();
            }
        });

        mSetting = setting;
    }

    public void onError(String message) {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(0, message));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 15, 2, mOrderId, message);

    }

    public void onClicked() {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mADListener) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 15, 2, mOrderId);

    }

    public void onShowed() {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mADListener) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 15, 2, mOrderId);

    }

    /**
     * Unlike the other callbacks, a close goes to the listener but is not reported through the
     * base class.
     */
    public void onClosed() {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mADListener) {
            mADListener.onADClosed();
        }

    }

    /**
     * Download and install events from the SDK are accepted and ignored.
     */
    public void onDownloadStarted(String url) {

    }

    public void onDownloadFinished(String s, String s1) {

    }

    public void onInstalled(String s, String s1) {

    }
}
