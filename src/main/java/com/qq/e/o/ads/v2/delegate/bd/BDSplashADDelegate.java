/*
 * Shows a Baidu splash ad inside the given container. The constructor accepts only sdk type 2 with
 * splash pattern 3, then reports the request and posts main-thread work that sets the Baidu app id
 * and creates a SplashAd bound to mAdContainer with this as listener. SDK callbacks are forwarded
 * to mADListener and reported with sdk type 2 and pattern 3. Unlike the other delegates here,
 * these callbacks do not check a destroyed flag or a null activity.
 */
package com.qq.e.o.ads.v2.delegate.bd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class BDSplashADDelegate extends BaseSplashADDelegate implements SplashAdListener {

    private SplashAd splashAd;
    /**
     * The order id is kept here because every report call after the constructor needs it.
     */
    private String mOrderId;

    public BDSplashADDelegate(AdInfo adInfo, String appPosId, int adPattern, String orderId, Activity activity,
                              ViewGroup adContainer, SplashADListener adListener, int componentType) {
        super(adInfo, appPosId, activity, adContainer, adListener, componentType);
        handleAdInfo(adInfo, adPattern, orderId);
    }

    private void handleAdInfo(AdInfo adInfo, int adPattern, String orderId) {
        // sdk type 2 is Baidu
        if (adInfo.getSdt() != 2) {
            handleAdReqError();
            return;
        }

        // ad pattern 3 is splash
        if (adPattern != 3) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo BD splash AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        mOrderId = orderId;
        final String appId = adInfo.getAi();
        final String posId = adInfo.getAdpi();
        // Rejection happens after mOrderId is stored, so the stored id does not depend on
        // validation passing.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), mAppPosId, 2, 3, mOrderId);

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AdSettings.setSupportHttps(true);
                AdView.setAppSid(mActivity, appId);
                loadSplashAd(posId);
            }
        });
    }

    private void loadSplashAd(String posId) {
        splashAd = new SplashAd(mActivity, mAdContainer, this, posId, true);
    }

    /**
     * Every SDK failure is reported as code "0", and the listener receives onNoAD with the SDK's
     * message.
     */
    public void onAdFailed(String msg) {
        adError(mActivity.getApplicationContext(), mAppPosId, 2, 3, mOrderId, "0");
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(0, msg));
        }
    }

    public void onAdPresent() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 2, 3, mOrderId);
    }

    /**
     * A dismissed splash ad is passed on as onADTimeOver; there is no separate close callback.
     */
    public void onAdDismissed() {
        if (mADListener != null) {
            mADListener.onADTimeOver();
        }
    }

    public void onAdClick() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 2, 3, mOrderId);
    }

    /**
     * Only the SDK splash ad is released; this override makes no base-class destroy call.
     */
    @Override
    public void destroy() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }
}
