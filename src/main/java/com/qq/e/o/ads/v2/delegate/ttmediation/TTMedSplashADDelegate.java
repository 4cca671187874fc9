/*
 * Adapts the mediation SDK's splash ad to the app's SplashADListener and reporting calls, showing
 * the ad in the base class's container as soon as it loads. The constructor validates the AdInfo,
 * stores the order id and reports the request. It then posts a main-thread task that initializes
 * the SDK and loads, at once or when the config callback fires. The splash listener is set before
 * loading, so show, click, skip and dismiss events are not missed. Each handler returns early once
 * destroyed or when mActivity is null.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseADDelegate;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class TTMedSplashADDelegate extends BaseSplashADDelegate implements GMSplashAdListener {

    /**
     * Load timeout handed to the slot builder; when it expires, the SDK calls onAdLoadTimeout.
     */
    private static final int AD_TIME_OUT = 6000;
    /**
     * Set from the constructor argument in handleAdParams, so it stays null if that method returns
     * at its first check; every report call passes it.
     */
    private String mOrderId;
    /**
     * Price string for the show report; "0" until a show yields a non-null pre-ecpm.
     */
    private String ecpm = "0";
    private String mPosId;
    private GMSplashAd gmSplashAd;


    /**
     * This base constructor takes no order id, so the id is carried into handleAdParams and kept
     * in mOrderId.
     */
    public TTMedSplashADDelegate(AdInfo adInfo, String posId, int posType, String orderId, Activity activity, ViewGroup viewGroup, SplashADListener splashADListener, int componentType) {
        super(adInfo, posId, activity, viewGroup, splashADListener, componentType);
        handleAdInfo(adInfo, posType, orderId);
    }

    private void handleAdInfo(AdInfo adInfo, int posType, String orderId) {
        // Only an sdt of 17 with a posType of 3 is accepted; any other value ends the request
        // through handleAdReqError.
        if (adInfo.getSdt() != 17) {
            handleAdReqError();
            return;
        }
        if (posType != 3) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TTMed splash AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
    }




    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        mOrderId = orderId;

        String appId = adInfo.getAi();
        mPosId = adInfo.getAdpi();

        // An empty app id or ad unit id fails the request before adReq reports it.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPosId)) {
            handleAdReqError();
            return;
        }

        // Reported before init, so the request is recorded even if the delegate is destroyed
        // before the posted task runs.
        adReq(mActivity.getApplicationContext(), mAppPosId, 17, 3, mOrderId);

        // Init and load are posted to the main thread, and mActivity is read there, after this
        // method has returned; a destroy in between stops them.
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                // 初始化
                TTMedAdManagerHolder.init(mActivity.getApplicationContext(), appId);
                loadAdWithCallback();
            }
        });

    }



    /**
     * 先调用 SDK 的加载广告
     */
    private void loadAdWithCallback() {
        //判断GroMore配置是否拉取成功
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadSplashAd();
        } else {
            //注册配置拉取回调，如果没有拉取成功，会在这里等待
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * Registered only while the config is pending; destroy unregisters it so a later config load
     * cannot start a load.
     */
    private final GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //配置拉取成功，调用广告加载接口
            loadSplashAd();
        }
    };

    /**
     * 加载广告
     * 直接请求广告
     */
    private void loadSplashAd() {
        gmSplashAd = new GMSplashAd(mActivity, mPosId); //此处的adUnitId需要填写开屏广告代码位

        //在调用加载接口之前设置开屏广告监听，就不会漏掉开屏相关的回调
        gmSplashAd.setAdSplashListener(this);
        // Asks for a 1080x1920 image, muted at volume 0, with preloading on and the AD_TIME_OUT
        // limit.
        GMAdSlotSplash slotSplash = new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920)
                .setSplashPreLoad(true).setMuted(true) // Pangle 广告静音相关
                .setVolume(0)
                .setTimeOut(AD_TIME_OUT)
                .build();
        gmSplashAd.loadAd(slotSplash, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(@NonNull com.bytedance.msdk.api.AdError adError) {
                // 加载失败
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                if (mADListener != null) {
                    // The SDK's code and message are wrapped in the app's AdError, and the report
                    // carries the code as a string.
                    mADListener.onNoAD(new com.qq.e.o.ads.v2.error.AdError(adError.code, adError.message));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17, 3, mOrderId, adError.code + "");
            }

            @Override
            public void onSplashAdLoadSuccess() {
                //加载成功
                if (isAdDestroy || mActivity == null || gmSplashAd == null) {
                    return;
                }
                // Shown straight into mAdContainer on load, so a successful load needs no separate
                // show call.
                gmSplashAd.showAd(mAdContainer); // 展示广告
            }

            @Override
            public void onAdLoadTimeout() {
                // 加载超时
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // The listener gets the fixed code 200004, while the report carries the text
                    // 超时 in place of a numeric code.
                    mADListener.onNoAD(new AdError(200004, "time out."));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17, 3, mOrderId, "超时");

            }
        });
    }



    @Override
    public void destroy() {
        super.destroy();
        // Stops a pending config wait; gmSplashAd is destroyed only if a load created it.
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);
        if (gmSplashAd != null) {
            gmSplashAd.destroy();
        }
    }



    @Override
    public void onAdShow() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        // Local copy so the null check and getShowEcpm use the same instance.
        GMSplashAd gmSplashAd = this.gmSplashAd;
        if (gmSplashAd != null) {
            GMAdEcpmInfo showEcpm = gmSplashAd.getShowEcpm();
            ILog.e("gmAdEcpmInfo: " + showEcpm);
            // A null info or null pre-ecpm keeps the previous value.
            if (showEcpm != null) {
                String pre = showEcpm.getPreEcpm();
                if (pre != null) {
                    ecpm = pre;
                }
            }

        }

        // Outside the null check, so the listener and show report run even when gmSplashAd is
        // null, using the last ecpm.
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 17, 3, mOrderId, ecpm);
    }

    @Override
    public void onAdShowFail(@NonNull com.bytedance.msdk.api.AdError adError) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        // A show failure is only reported; the listener is not told.
        adError(mActivity.getApplicationContext(), mAppPosId, 17, 3, mOrderId, adError.code + "");
    }

    @Override
    public void onAdSkip() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADSkip();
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

        adClick(mActivity.getApplicationContext(), mAppPosId, 17, 3, mOrderId);
    }

    @Override
    public void onAdDismiss() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            // Dismissal is passed on as onADTimeOver, and no report is sent for it.
            mADListener.onADTimeOver();
        }
    }


}
