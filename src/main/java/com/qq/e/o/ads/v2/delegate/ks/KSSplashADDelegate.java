/*
 * Loads a KsAdSDK splash-screen ad and shows its view in the base container. The constructor
 * checks the AdInfo (sdt 16, type 3), stores the order id and reports the request. It then posts a
 * runnable to RunUtil's mainThread executor, which initializes KSADManager and requests the splash
 * ad with mini-window support. onSplashScreenAdLoad notifies the listener, builds the ad view with
 * an interaction listener, and adds that view unless the activity is finishing. Load failures and
 * show failures both reach the listener as onNoAD and are reported through adError.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * 快手开屏广告
 */
public class KSSplashADDelegate extends BaseSplashADDelegate implements KsLoadManager.SplashScreenAdListener {
    /**
     * Set in handleAdParams and sent with every reporting call.
     */
    private String mOrderId;

    public KSSplashADDelegate(AdInfo adInfo, String appPosId, int type, String orderId, Activity activity, ViewGroup container, SplashADListener adListener, int componentType) {
        super(adInfo, appPosId, activity, container, adListener, componentType);
        handleAdInfo(adInfo, type, orderId);
    }

    /**
     * Only sdt 16 with type 3 goes on; anything else goes to handleAdReqError, and no request is
     * reported.
     */
    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        int sdt = adInfo.getSdt();
        if (sdt != 16) {
            handleAdReqError();
            return;
        }

        if (type != 3) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo KS splash AdInfo : " + adInfo.toString());

        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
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

        // The request is reported before the load is posted, so later adError or adShow records
        // follow a request record.
        adReq(mActivity.getApplicationContext(), mAppPosId, 16, 3, mOrderId);

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                KSADManager.getInstance(mActivity, appId);
                loadSplashAd(posId);
            }
        });
    }

    private void loadSplashAd(String posId) {
        // posId must parse as a long; otherwise parseLong throws NumberFormatException inside the
        // posted runnable.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)) // 此处传入快手联盟平台上申请的代码位Id
                .needShowMiniWindow(true) // 是否需要支持开屏展示完成后的小窗
                .build();

        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // Without a load manager no splash is requested, so this call triggers neither
        // onSplashScreenAdLoad nor onError.
        if (loadManager != null) {
            loadManager.loadSplashScreenAd(scene, this);
        }
    }

    /**
     * 释放所有资源信息
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
        // A null ad is reported as no ad; a destroyed delegate ends the callback with no
        // notification.
        if (ksSplashScreenAd == null) {
            onError(200006, "ad null.");
            return;
        }

        if (isAdDestroy || mActivity == null) {
            return;
        }

        // onADPresent is sent as soon as the ad object arrives, before its view exists; the show
        // itself is reported later in onAdShowStart.
        if (mADListener != null) {
            mADListener.onADPresent();
        }

        // Callbacks for this ad are attached only through the listener passed to getView.
        View view = ksSplashScreenAd.getView(mActivity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                if (mADListener != null) {
                    mADListener.onADClicked();
                }

                adClick(mActivity.getApplicationContext(), mAppPosId, 16, 3, mOrderId);
            }

            @Override
            public void onAdShowError(int code, String extra) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                if (mADListener != null) {
                    // Show errors use onNoAD, the same listener call that load failures use in
                    // onError.
                    mADListener.onNoAD(new AdError(code, extra));
                }

                adError(mActivity.getApplicationContext(), mAppPosId, 16, 3, mOrderId, "" + code);
            }

            @Override
            public void onAdShowStart() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                // Counts the show without notifying the listener, which already received
                // onADPresent at load.
                adShow(mActivity.getApplicationContext(), mAppPosId, 16, 3, mOrderId);
            }

            @Override
            public void onAdShowEnd() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                if (mADListener != null) {
                    // The normal end of the splash maps to onADTimeOver, while a user skip goes to
                    // onADSkip instead.
                    mADListener.onADTimeOver();
                }
            }

            @Override
            public void onSkippedAd() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                if (mADListener != null) {
                    mADListener.onADSkip();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });

        // The view replaces whatever is in the container, but only while the activity is not
        // finishing; otherwise it is dropped with no callback.
        if (!mActivity.isFinishing()) {
            mAdContainer.removeAllViews();
            //加载View到APP
            //显示开屏广告
            mAdContainer.addView(view);
        }
    }

    /***
     * 广告失败回调。
     *
     * @param code    错误码
     * @param message 错误信息
     */
    @Override
    public void onError(int code, String message) {
        // Load failures, including a null ad with code 200006, reach the listener as onNoAD, and
        // the code is reported as text.
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            mADListener.onNoAD(new AdError(code, message));
        }

        adError(mActivity.getApplicationContext(), mAppPosId, 16, 3, mOrderId, "" + code);
    }

    /**
     * 广告填充数量回调。
     *
     * @param i 填充数量
     */
    @Override
    public void onRequestResult(int adNumber) {
        // The fill count is only logged, at error level; nothing else reads it.
        ILog.e("KS 开屏广告广告填充数量：" + adNumber);
    }
}
