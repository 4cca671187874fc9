/*
 * Loads a KsAdSDK interstitial ad for one slot and shows it as soon as it arrives, reporting each
 * stage to an InterstitialADListener and to the base class's reporting methods. The constructor
 * validates the AdInfo, and handleAdParams stores the order id, reports the request and, on the
 * main thread, initializes the SDK and requests the ad. onInterstitialAdLoad keeps the first ad,
 * reports success, posts showAD to the main thread and attaches an interaction listener that
 * forwards clicks, shows, closes and play errors. Every callback returns early once isAdDestroy is
 * set or mActivity is null.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

public class KSInterstitialADDelegate extends BaseInterstitialADDelegate implements KsLoadManager.InterstitialAdListener {

    private KsInterstitialAd mKsInterstitialAd;

    private KsVideoPlayConfig videoPlayConfig;
    /**
     * Kept here because the base constructor does not receive the order id; every report below
     * reads it.
     */
    private String mOrderId;

    public KSInterstitialADDelegate(AdInfo adInfo, String adPosId, int adType, int adIndex, String orderId, Activity activity, InterstitialADListener adListener, int componentType) {
        super(adInfo, adPosId, adIndex, activity, adListener, componentType);
        handleAdInfo(adInfo, adType, orderId);
    }

    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        // Only sdt 16 is accepted, the same value passed to every report below.
        if (adInfo.getSdt() != 16) {
            handleAdReqError();
            return;
        }
        // Any other ad type ends the request with handleAdReqError before anything is loaded.
        if (adType != 2) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo KS interstitial AdInfo : "+adInfo);
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        mOrderId = orderId;
        String ai = adInfo.getAi();
        String adpi = adInfo.getAdpi();
        // ai becomes the SDK app id and adpi the numeric slot id; if either is empty, the request
        // fails before it is reported.
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), mAppPosId, 16, 2, mOrderId);
        // Init and load share one main-thread task, so the SDK is initialized before the load
        // manager is fetched.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                KSADManager.getInstance(mActivity, ai);
                loadInteractionAd(adpi);
            }
        });
    }

    /**
     * adpi must parse as a long, and Long.parseLong throws NumberFormatException otherwise. If the
     * load manager is null, the request ends with no callback.
     */
    private void loadInteractionAd(String adpi) {
        KsScene scene = new KsScene
                .Builder(Long.parseLong(adpi)) // 此处传入快手广告平台上申请的代码位Id

                .build();

        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager != null) {
            loadManager.loadInterstitialAd(scene, this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Clearing the reference makes a pending or later showAD do nothing.
        if (mKsInterstitialAd != null) {
            mKsInterstitialAd = null;
        }
    }

    //请求广告回调error
    @Override
    public void onError(int code, String msg) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        // The SDK code is reported as a string, so code 40003 becomes "40003".
        adError(mActivity.getApplicationContext(), mAppPosId, 16, 2, mOrderId, code + "");

        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, msg));
        }
    }

    //请求广告回调成功
    @Override
    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
        // A null or empty list returns without calling onFailed, so the listener gets no result.
        if (isAdDestroy || mActivity == null || list == null || list.size() == 0) {
            return;
        }
        // Success is reported before the ad is stored, so onSuccess fires even if the first list
        // entry is null.
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
        }
        mKsInterstitialAd = list.get(0);
        videoPlayConfig = new KsVideoPlayConfig
                .Builder()
                .videoSoundEnable(false)
                .build();

        // The ad is shown automatically after loading, through showAD, which reads
        // mKsInterstitialAd and videoPlayConfig set just above.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showAD();
            }
        });

        if (mKsInterstitialAd != null) {
            mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADClicked();
                    }

                    adClick(mActivity.getApplicationContext(), mAppPosId, 16, 2, mOrderId);

                }

                @Override
                public void onAdShow() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADPresent();
                    }

                    adShow(mActivity.getApplicationContext(), mAppPosId, 16, 2, mOrderId);
                }

                @Override
                public void onAdClosed() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADClosed();
                    }
                }

                // Dismissal is not forwarded; a close reaches the listener only through
                // onAdClosed.
                @Override
                public void onPageDismiss() {

                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        // The extra value becomes the error message; for example, code 2 with
                        // extra 5 gives AdError(2, "5").
                        mADListener.onFailed(mAdIndex, new AdError(code, extra + ""));
                    }
                    adError(mActivity.getApplicationContext(), mAppPosId, 16, 2, mOrderId, code + "");

                }

                // Video end, start and skip events are not forwarded for interstitials.
                @Override
                public void onVideoPlayEnd() {

                }

                @Override
                public void onVideoPlayStart() {

                }

                @Override
                public void onSkippedAd() {

                }


            });
        }

    }

    /**
     * Only logs the fill count; it does not affect loading or showing.
     */
    @Override
    public void onRequestResult(int adNumber) {
        ILog.e("KS 插屏广告广告填充数量："+adNumber);
    }

    /**
     * Plays on mActivity with the sound-off config, and does nothing before an ad is loaded or
     * after destroy.
     */
    @Override
    public void showAD() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mKsInterstitialAd != null) {

            mKsInterstitialAd.showInterstitialAd(mActivity, videoPlayConfig);

        }
    }

    /**
     * Empty, so the listener learns of a close only when the SDK calls onAdClosed.
     */
    @Override
    public void closeAD() {

    }
}
