/*
 * Loads and shows a Baidu interstitial ad. The constructor checks the ad info (sdt 2, ad type 2)
 * and the app and code ids, then reports the request. On the main thread it sets the app id,
 * creates the InterstitialAd and loads it; on Android P and later, a timer calls loadAd again
 * after 1500 ms. SDK callbacks are passed to the listener and to tracking with sdt 2 and type 2.
 * showAD shows the ad only when it is ready, and closeAD and destroy either destroy the SDK ad or
 * report error 200006 when there is none.
 */
package com.qq.e.o.ads.v2.delegate.bd;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BDInterstitialADDelegate extends BaseInterstitialADDelegate implements InterstitialAdListener {

    private InterstitialAd mInterstitialAD;
    private String mOrderId;

    /**
     * A TimerTask can be scheduled only once, so this field allows one delayed reload per
     * delegate. It runs on the Timer's own thread, and a destroy before then nulls the ad, so the
     * reload is skipped.
     */
    private final TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (mInterstitialAD != null) {
                mInterstitialAD.loadAd();
            }
        }
    };

    public BDInterstitialADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, String orderId,
                                    Activity activity, InterstitialADListener adListener, int componentType) {
        super(adInfo, appPosId, adIndex, activity, adListener, componentType);
        handleAdInfo(adInfo, adType, orderId);
    }

    /**
     * Destroys the SDK ad but keeps the reference. With no ad, it reports 200006 to the listener
     * instead.
     */
    @Override
    public void closeAD() {
        if (isAdDestroy || mActivity == null) return;
        if (mInterstitialAD != null) {
            mInterstitialAD.destroy();
        } else {
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(200006, "iad null."));
            }
        }
    }

    /**
     * The flag is set first, so SDK callbacks fired during teardown are ignored. The failure
     * report, however, still reaches the listener.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mInterstitialAD != null) {
            mInterstitialAD.destroy();
            mInterstitialAD = null;
        } else {
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(200006, "iad null."));
            }
        }
    }

    private void handleAdInfo(final AdInfo adInfo, final int adType, String orderId) {
        if (adInfo.getSdt() != 2) {
            handleAdReqError();
            return;
        }
        final int at = 2;
        if (adType != at) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo BD interstitial AdInfo : " + adInfo);

        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(final AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) return;
        mOrderId = orderId;
        final String appId = adInfo.getAi();
        final String codeId = adInfo.getAdpi();
        final int at = 2;
        // Empty ids are reported as an error before adReq, so no request is counted.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
            handleAdReqError();
            return;
        }

        adReq(mActivity.getApplicationContext(), mAppPosId, 2, at, mOrderId);

        if (mInterstitialAD != null) {
            mInterstitialAD = null;
        }

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AdSettings.setSupportHttps(true);
                AdView.setAppSid(mActivity, appId);
                loadInterstitialAd(codeId);
                // On API 28 and later the load is repeated once, 1500 ms later, through the shared
                // task.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    new Timer().schedule(task, 1500);
                }
            }
        });
    }

    private void loadInterstitialAd(String codeId) {
        mInterstitialAD = new InterstitialAd(mActivity, codeId);
        // The listener is attached before loadAd, so callbacks that come early still reach this
        // delegate.
        mInterstitialAD.setListener(this);
        mInterstitialAD.loadAd();
    }

    /**
     * Success and receive go out together; showAD later checks isAdReady itself rather than
     * relying on this callback.
     */
    @Override
    public void onAdReady() {
        if (isAdDestroy || mActivity == null) return;
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
            mADListener.onADReceive();
        }
    }

    @Override
    public void onAdPresent() {
        if (isAdDestroy || mActivity == null) return;
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 2, 2, mOrderId);
    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd) {
        if (isAdDestroy || mActivity == null) return;
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 2, 2, mOrderId);
    }

    @Override
    public void onAdDismissed() {
        if (isAdDestroy || mActivity == null) return;
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    /**
     * The SDK gives only a message, so both the tracked error code and the AdError code are 0.
     */
    @Override
    public void onAdFailed(String msg) {
        if (isAdDestroy || mActivity == null) return;
        adError(mActivity.getApplicationContext(), mAppPosId, 2, 2, mOrderId, "0");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, msg));
        }
    }

    /**
     * If the ad is not ready yet, this does nothing and does not notify anyone.
     */
    @Override
    public void showAD() {
        if (isAdDestroy || mActivity == null) return;
        if (mInterstitialAD != null && mInterstitialAD.isAdReady()) {
            mInterstitialAD.showAd(mActivity);
        }
    }
}
