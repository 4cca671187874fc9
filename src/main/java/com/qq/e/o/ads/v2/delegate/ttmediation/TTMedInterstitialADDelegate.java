/*
 * Loads and shows an interstitial ad through the GroMore mediation SDK for one ad slot, starting
 * from the constructor. The AdInfo is checked first (sdt 17, ad type 2, non-empty ids). A request
 * is then reported, and SDK initialisation and loading are posted to the main thread; loading runs
 * at once or waits for the SDK config callback. A successful load notifies the listener and calls
 * showAD, which attaches this object as the interaction listener, so show, click and close events
 * arrive through the GMInterstitialAdListener methods below. Each callback returns early once
 * isAdDestroy is set or mActivity is null.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * 插屏广告实现类（TTMediation）
 */
public class TTMedInterstitialADDelegate extends BaseInterstitialADDelegate implements GMInterstitialAdListener {

    /**
     * Created anew by each loadInterstitialAd call and null until then, which showAD and destroy
     * check for.
     */
    private GMInterstitialAd gmInterstitialAd;
    private String mOrderId;
    private String mPosId;
    /**
     * Value passed to adShow; it stays "0" unless the SDK reports a non-null pre-ecpm when the ad
     * is shown.
     */
    private String ecpm = "0";

    public TTMedInterstitialADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, String orderId, Activity activity,
                                       InterstitialADListener callback, int componentType) {
        super(adInfo, appPosId, adIndex, activity, callback, componentType);
        handleAdInfo(adInfo, adType, orderId);
    }

    /**
     * Unless sdt is 17 and adType is 2, the AdInfo is rejected before any request is reported; for
     * example sdt 17 with adType 4 goes to handleAdReqError and never reaches the SDK.
     */
    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        int sdt = adInfo.getSdt();
        if (sdt != 17) {
            handleAdReqError();
            return;
        }
        if (adType != 2) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TTMed interstitial AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        // Skipped once destroyed or without an Activity, since the application context used below
        // comes from mActivity.
        if (isAdDestroy || mActivity == null) {
            return;
        }

        mOrderId = orderId;

        String appId = adInfo.getAi();
        mPosId = adInfo.getAdpi();

        // Both ids are needed: the app id initialises the SDK and the slot id names the slot for
        // GMInterstitialAd.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPosId)) {
            handleAdReqError();
            return;
        }
        // The request is reported before the SDK is initialised, so it is counted even when the
        // load later fails.
        adReq(mActivity.getApplicationContext(), mAppPosId, 17, 2, mOrderId);

        // Posted, so initialisation and loading run on the main thread after the constructor has
        // returned rather than inside it.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TTMedAdManagerHolder.init(mActivity.getApplicationContext(), appId);
                loadAdWithCallback();
            }
        });
    }

    /**
     * When the SDK config is not loaded yet, loading is left to gmSettingConfigCallback instead of
     * starting now.
     */
    private void loadAdWithCallback() {
        boolean configLoadSuccess = GMMediationAdSdk.configLoadSuccess();

        if (configLoadSuccess) {
            loadInterstitialAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    private void loadInterstitialAd() {

        gmInterstitialAd = new GMInterstitialAd(mActivity, mPosId);

        // Sound on at full volume and a 600 by 600 image size.
        GMAdSlotInterstitial gmAdSlotInterstitial = new GMAdSlotInterstitial.Builder()
                .setMuted(false)
                .setVolume(1f)
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .build();

        gmInterstitialAd.loadAd(gmAdSlotInterstitial, new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                // A load that completes after destroy is dropped without telling the listener.
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onSuccess(mAdIndex);
                }

                // Showing is posted to the main thread instead of running inside the load
                // callback; showAD still checks isReady before showing.
                RunUtil.get().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        showAD();
                    }
                });
            }

            @Override
            public void onInterstitialLoadFail(@NonNull AdError adError) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // The SDK code and message are copied into the package's own AdError for the
                    // listener, and the code is also reported as a string.
                    mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.code, adError.message));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17, 2, mOrderId, adError.code + "");
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();

        // Unregistering keeps a config load that arrives after destroy from starting a load on
        // this delegate.
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);

        if (gmInterstitialAd != null) {
            gmInterstitialAd.destroy();
        }
    }

    /**
     * 配置加载完成后加载广告
     */
    private final GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadInterstitialAd();
        }
    };

    /**
     * Does nothing; a close reaches the listener only through onInterstitialClosed.
     */
    @Override
    public void closeAD() {}

    @Override
    public void onAdLeftApplication() {
        // do nothing，不回调
    }

    @Override
    public void onAdOpened() {
        // do nothing，不回调
    }

    @Override
    public void onInterstitialAdClick() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 17, 2, mOrderId);
    }

    @Override
    public void onInterstitialClosed() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onInterstitialShow() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (gmInterstitialAd != null) {
            // The ecpm is read only at show time; a null info or null pre-ecpm keeps the earlier
            // value, which is "0" on the first show.
            GMAdEcpmInfo showEcpm = gmInterstitialAd.getShowEcpm();
            ILog.e("gmAdEcpmInfo: " + showEcpm);
            if (showEcpm != null) {
                String preEcpm = showEcpm.getPreEcpm();
                if (preEcpm != null) {
                    ecpm = preEcpm;
                }
            }
        }
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        // The listener hears onADPresent first, then the show is reported with the ecpm read
        // above.
        adShow(mActivity.getApplicationContext(), mAppPosId, 17, 2, mOrderId, ecpm);
    }

    @Override
    public void onInterstitialShowFail(@NonNull AdError adError) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // A show failure is only reported here; unlike a load failure, the listener gets no
        // onFailed.
        adError(mActivity.getApplicationContext(), mAppPosId, 17, 2,
                mOrderId, adError.code + "");
    }

    @Override
    public void showAD() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The listener is attached here and not at load time, so show, click and close callbacks
        // follow showAD; nothing happens if loading has not finished or the ad is not ready.
        if (gmInterstitialAd != null && gmInterstitialAd.isReady()) {
            gmInterstitialAd.setAdInterstitialListener(this);
            gmInterstitialAd.showAd(mActivity);
        }
    }
}
