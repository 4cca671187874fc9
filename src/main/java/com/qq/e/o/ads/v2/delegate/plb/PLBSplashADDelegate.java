/*
 * Loads a splash ad from the WinLib SDK into the given container, guarded by a 3-second timer that
 * reports a timeout if the ad is not shown in time. The constructor checks that AdInfo has sdt 15
 * and pattern type 3, then initialises the SDK, starts the load and starts the timer. onLoaded
 * puts the SDK's view into the container, and onShowed, onError, onSkip, onTimeOver and destroy
 * cancel the timer.
 */
package com.qq.e.o.ads.v2.delegate.plb;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pw.WinLib;
import com.pw.us.ISplashAdListener;
import com.pw.us.Setting;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;

import java.util.Locale;

public class PLBSplashADDelegate extends BaseSplashADDelegate implements ISplashAdListener {

    private String mOrderId;

    /**
     * Counts down 3000 ms in 1000 ms ticks; if nothing cancels it first, onFinish sends onNoAD
     * with code 200004, so a view that loads but is not shown within 3 seconds still ends as no
     * ad.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            ILog.e("onTick: " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            if (mADListener != null) {
                ILog.e(String.format(Locale.getDefault(), "onNoAD code=%s, msg=%s", 200004, "time out."));
                mADListener.onNoAD(new AdError(200004, "time out."));
            }
        }
    };

    public PLBSplashADDelegate(AdInfo adInfo, String posId, int adPatternType, String orderId, Activity activity, ViewGroup container, SplashADListener adListener, int componentType) {
        super(adInfo, posId, activity, container, adListener, componentType);
        handleAdInfo(adInfo, adPatternType, orderId);
    }

    private void handleAdInfo(AdInfo adInfo, int adPatternType, String orderId) {

        if (adInfo.getSdt() != 15) {
            handleAdReqError();
            return;
        }

        if (adPatternType != 3) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo Plb splash AdInfo : " + adInfo);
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

        adReq(mActivity.getApplicationContext(), mAppPosId, 15, 3, mOrderId);

        PLBManager.init(mActivity, aid);
        WinLib.load(new Setting(mActivity, 5, adpi, this));

        // The timer starts only after the load call and only on this path, so a rejected AdInfo
        // never starts it.
        mCountDownTimer.start();

    }

    private void cancelCountDown() {
        mCountDownTimer.cancel();
    }

    @Override
    public void destroy() {
        super.destroy();

        cancelCountDown();
        // Removing the views detaches the SDK's splash view from the caller's container.
        if (null != mAdContainer) {
            mAdContainer.removeAllViews();
        }

    }

    public void onClicked() {
        if (isAdDestroy || null == mActivity) {
            return;
        }
        if (null != mADListener) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 15, 3, mOrderId);
    }

    public void onDownloadStarted(String url) {

    }

    public void onDownloadFinished(String s, String s1) {

    }

    public void onInstalled(String s, String s1) {

    }

    /**
     * Earlier content in the container is cleared so the SDK's view is its only child; the timer
     * keeps running until onShowed arrives.
     */
    public void onLoaded(View view, Setting setting) {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        mAdContainer.removeAllViews();
        mAdContainer.addView(view);

    }

    public void onError(String message) {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        // Cancelling first keeps the timer from sending a second onNoAD after this one.
        cancelCountDown();

        if (null != mADListener) {
            mADListener.onNoAD(new AdError(0, message));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 15, 3, mOrderId, message);

    }

    public void onShowed() {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        cancelCountDown();

        if (null != mADListener) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 15, 3, mOrderId);

    }


    public void onSkip() {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        cancelCountDown();

        if (null != mADListener) {
            mADListener.onADSkip();
        }

    }

    /**
     * The countdown ending is reported to the listener as time over, not as a skip, and neither
     * sends a report through the base class.
     */
    public void onTimeOver() {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        cancelCountDown();

        if (null != mADListener) {
            mADListener.onADTimeOver();
        }

    }
}
