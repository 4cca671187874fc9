/*
 * Loads and shows one banner through the mediation SDK for an AdInfo and reports each step both to
 * a BannerADListener and to the base class tracking calls. The constructor validates the AdInfo
 * and reports the request, then posts a task to the main thread. That task initializes the SDK and
 * loads the banner, either at once if the SDK's remote config is ready or later from the
 * registered config callback. A successful load only caches the banner view, so showAD must be
 * called afterwards to put it into the container. Callbacks return early once the delegate is
 * destroyed or has no activity.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class TTMedBannerADDelegate extends BaseBannerADDelegate implements GMBannerAdListener {

    private String mOrderId;
    /**
     * Starts at "0" so adShow always gets a value, even when the SDK reports no pre-ecpm at show
     * time.
     */
    private String ecpm = "0";
    private String mPosId;
    private final int mAdHeight;
    private GMBannerAd gmBannerAd;
    /**
     * Set only in onAdLoaded; while it is null, showAD does nothing.
     */
    private View bannerView;
    /**
     * Held in a field so destroy can unregister the same instance that loadAdWithCallback
     * registered.
     */
    private final GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //配置加载完毕，可以获取各个平台的线上配置，去加载广告
            loadBannerAd();
        }
    };

    public TTMedBannerADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, int adHeight,
                                 String orderId, Activity activity, ViewGroup adContainer,
                                 BannerADListener adListener, int componentType) {
        super(adInfo, appPosId, adIndex, activity, adContainer, adListener, componentType);
        this.mAdHeight = adHeight;
        handleAdInfo(adInfo, adType, orderId);
    }

    /**
     * An sdt other than 17 or an adType other than 1 reports a request error and stops, so no SDK
     * work starts for a mismatched AdInfo.
     */
    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        if (adInfo.getSdt() != 17) {
            handleAdReqError();
            return;
        }

        if (adType != 1) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TTMed banner AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        // A destroyed delegate returns without any report, while empty ai or adpi values are
        // reported as request errors before adReq is ever sent.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        mOrderId = orderId;
        String ai = adInfo.getAi();
        mPosId = adInfo.getAdpi();

        // Both the app id and the placement id must be non-empty.
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(mPosId)) {
            handleAdReqError();
            return;
        }

        // The request is reported before the asynchronous init and load, so it is counted even if
        // loading fails later.
        adReq(mActivity.getApplicationContext(), mAppPosId, 17, 1, mOrderId);

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The first delegate to run fixes the app id for the whole process.
                TTMedAdManagerHolder.init(mActivity.getApplicationContext(), ai);
                loadAdWithCallback();
            }
        });
    }

    @Override
    public void loadAD() {
    }

    /**
     * If the config is already loaded, the banner loads now; otherwise the config callback calls
     * loadBannerAd once the config arrives.
     */
    private void loadAdWithCallback() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadBannerAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    private void loadBannerAd() {
        gmBannerAd = new GMBannerAd(mActivity, mPosId);
        gmBannerAd.setAdBannerListener(this);
        ILog.e("banner expressViewWidth:" + DisplayUtil.getScreenWidthDp(mActivity));
        GMAdSlotBanner adSlotBanner = new GMAdSlotBanner.Builder()
                .setBannerSize(4)
                .setAllowShowCloseBtn(true)
                .build();


        gmBannerAd.loadAd(adSlotBanner, new GMBannerAdLoadCallback() {
            /**
             * 广告加载失败的回调
             * @param adError 失败原因
             */
            @Override
            public void onAdFailedToLoad(@NonNull AdError adError) {

                // The container is cleared before the destroy check, so a failure empties it even
                // after destroy.
                mAdContainer.removeAllViews();
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                if (mADListener != null) {
                    // The SDK error is wrapped into the project's own AdError for the listener,
                    // and its numeric code goes to tracking as a string.
                    mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.code,  adError.message));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17, 1, mOrderId, "" + adError.code);
            }

            /**
             * 广告加载成功的回调
             */
            @Override
            public void onAdLoaded() {
                mAdContainer.removeAllViews();
                if (isAdDestroy || mActivity == null || gmBannerAd == null) {
                    return;
                }
                // The view is only cached here; nothing is attached to the container until showAD.
                bannerView = gmBannerAd.getBannerView();
                if (mADListener != null) {
                    mADListener.onSuccess(mAdIndex);
                }

            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes the config callback so that a config load arriving after destroy no longer
        // reaches loadBannerAd through this delegate.
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);
        if (gmBannerAd != null) {
            gmBannerAd.destroy();
        }
    }

    @Override
    public void onAdClicked() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 17, 1, mOrderId);
    }

    /**
     * Show failures go only to tracking; the listener is not told.
     */
    @Override
    public void onAdShowFail(@NonNull AdError adError) {
        if (!isAdDestroy && mActivity != null) {
            adError(mActivity.getApplicationContext(), mAppPosId, 17, 1, mOrderId, "" + adError.code);
        }
    }

    @Override
    public void onAdShow() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (gmBannerAd != null) {
            // A non-null pre-ecpm replaces the stored value; a null info object or a null value
            // keeps the previous value, which starts as "0".
            GMAdEcpmInfo gmAdEcpmInfo = gmBannerAd.getShowEcpm();
            ILog.e("gmAdEcpmInfo: " + gmAdEcpmInfo);
            if (gmAdEcpmInfo != null) {
                String preEcpm = gmAdEcpmInfo.getPreEcpm();
                if (null != preEcpm) {
                    this.ecpm = preEcpm;
                }
            }
        }
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 17, 1, mOrderId, ecpm);
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdOpened() {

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

    @Override
    public void showAD() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        // Both values exist only after onAdLoaded has run, and the container is cleared first so
        // that repeated calls do not stack banner views.
        if (gmBannerAd == null || bannerView == null) {
            return;
        }
        mAdContainer.removeAllViews();
        mAdContainer.addView(bannerView);
    }

}
