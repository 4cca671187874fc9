/*
 * Loads one native express ad through the GroMore mediation SDK and places its view in a
 * container. The constructor checks the AdInfo (sdt 17, ad type 4, non-empty ids), reports the
 * request and posts SDK initialisation and loading to the main thread, waiting for the SDK config
 * callback when needed. On load, the first ad's express view is kept in adView and passed to the
 * listener. showAD later renders that ad, binds its dislike and interaction listeners and adds the
 * view to the container. Click, show and render-failure events go to the listener and are reported
 * with the stored order id; callbacks stop once isAdDestroy is set or mActivity is null.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

/**
 * Native express delegate over the GroMore mediation SDK. Loading starts in the constructor. The
 * loaded express view is handed to the listener, then rendered and attached in showAD.
 * adHeight is accepted but not stored.
 */
public class TTMedNativeADDelegate extends BaseNativeADDelegate {

    /**
     * Requested width in dp; zero or less means the full screen width is used.
     */
    private final int mAdWidth;
    private final boolean mAutoRender;
    /**
     * Express view of the loaded ad, null until onAdLoaded; getAdView, showAD and the dislike
     * callback all read it.
     */
    private View adView;
    private String mOrderId;
    private String mPosId;

    private String ecpm = "0";

    public TTMedNativeADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, int adWidth, int adHeight, String orderId,
                                 Activity activity, ViewGroup container, NativeADListener callback, boolean isAutoRender, int componentType) {
        super(adInfo, appPosId, adIndex, activity, container, callback, componentType);
        mAdWidth = adWidth;
        mAutoRender = isAutoRender;
        handleAdInfo(adInfo, adType, orderId);
    }

    /**
     * Only sdt 17 with adType 4 goes on to the SDK; anything else ends in handleAdReqError with no
     * request reported.
     */
    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        int sdt = adInfo.getSdt();
        if (sdt != 17) {
            handleAdReqError();
            return;
        }
        if (adType != 4) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TTMed native AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        mOrderId = orderId;

        String appId = adInfo.getAi();
        mPosId = adInfo.getAdpi();

        // Both ids are needed: the app id initialises the SDK and the slot id names the slot for
        // GMUnifiedNativeAd.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPosId)) {
            handleAdReqError();
            return;
        }
        // Reported before initialising, so the request is counted even when loading later fails.
        adReq(mActivity.getApplicationContext(), mAppPosId, 17, 4, mOrderId);

        // Posted, so initialisation and loading run on the main thread after the constructor has
        // returned.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TTMedAdManagerHolder.init(mActivity.getApplicationContext(), appId);
                loadAdWithCallback();
            }
        });
    }

    /**
     * When the config is not loaded yet, gmSettingConfigCallback calls loadNativeAd later instead.
     */
    private void loadAdWithCallback() {
        boolean configLoadSuccess = GMMediationAdSdk.configLoadSuccess();

        if (configLoadSuccess) {
            loadNativeAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * 配置加载完成后加载广告
     */
    private final GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadNativeAd();
        }
    };

    /**
     * Set by loadNativeAd; destroy releases the most recent instance.
     */
    private GMUnifiedNativeAd gmUnifiedNativeAd;
    /**
     * Set from the load result; render does nothing while this is null.
     */
    private GMNativeAd gmNativeAd;

    private void loadNativeAd() {

        // Width is capped at the screen width: with a 1080 px screen, a dp2px result of 900 is
        // kept, 1200 is cut to 1080, and mAdWidth 0 (giving 0) also falls back to 1080.
        int reqWidth = DisplayUtil.getScreenWidth(mActivity);
        int maxWidth = DisplayUtil.dp2px(mActivity, mAdWidth);

        if (reqWidth < maxWidth || maxWidth <= 0) {
            maxWidth = reqWidth;
        }

        // One ad is requested, with style type 1, the width converted back to dp and a height of
        // 0.
        gmUnifiedNativeAd = new GMUnifiedNativeAd(mActivity, mPosId);

        //声明加载广告需要的参数
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setMuted(false)
                .setVolume(1f)
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1)
                .setImageAdSize(DisplayUtil.px2dp(mActivity, maxWidth), 0)  //单位dp
                .setAdCount(1)
                .build();

        gmUnifiedNativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull List<GMNativeAd> list) {
                // A result that arrives after destroy is dropped without a listener call.
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                // An empty list returns silently, so the listener gets neither onSuccess nor
                // onFailed.
                if (list.size() == 0) {
                    return;
                }

                gmNativeAd = list.get(0);
                if (gmNativeAd != null) {
                    // Only the first ad is used, and whatever getExpressView returns is passed to
                    // onSuccess unchecked.
                    adView = gmNativeAd.getExpressView();
                    if (mADListener != null) {
                        mADListener.onSuccess(mAdIndex, adView);
                    }
                }
            }

            @Override
            public void onAdLoadedFail(@NonNull com.bytedance.msdk.api.AdError adError) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // The SDK code and message are copied into the package's AdError for the
                    // listener, and the code is reported as a string.
                    mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.code, adError.message));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17, 4, mOrderId, adError.code + "");
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();

        // Keeps a config load that arrives after destroy from calling loadNativeAd on this
        // delegate.
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);

        if (gmUnifiedNativeAd != null) {
            gmUnifiedNativeAd.destroy();
        }

        // Clears the container that showAD filled with adView.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    /**
     * Called from showAD on every show, so each call renders again and sets the dislike and
     * interaction listeners again.
     */
    @Override
    public void render() {
        if (gmNativeAd == null) {
            return;
        }
        gmNativeAd.render();

        if (gmNativeAd.hasDislike()) {
            bindDislike(gmNativeAd, false);
        }

        bindAdListener(gmNativeAd);
    }

    private void bindAdListener(GMNativeAd gmNativeAd) {
        /*
         * 设置广告交互监听回调
         */
        gmNativeAd.setNativeAdListener(new GMNativeExpressAdListener() {

            @Override
            public void onAdClick() {
                // 广告点击回调
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), mAppPosId, 17, 4, mOrderId);
            }

            @Override
            public void onAdShow() {
                // 广告曝光回调
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                // Reads the field, not the method parameter of the same name; ecpm changes only
                // when a non-null pre-ecpm is reported, else the earlier value, first "0", is
                // sent.
                if (TTMedNativeADDelegate.this.gmNativeAd != null) {
                    GMAdEcpmInfo showEcpm = TTMedNativeADDelegate.this.gmNativeAd.getShowEcpm();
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
                adShow(mActivity.getApplicationContext(), mAppPosId, 17, 4, mOrderId, ecpm);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // 广告渲染失败回调
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // A render failure reaches the listener as onFailed even though onSuccess was
                    // already sent at load time.
                    mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(code, msg));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17, 4, mOrderId, code + "");
            }

            // Render success is only logged; showAD adds adView to the container without waiting
            // for it.
            @Override
            public void onRenderSuccess(float width, float height) {
                // 广告渲染成功回调
                ILog.i("TTMed native ad delegate onRender success");
                ILog.i("width : " + width + " | height : " + height);
            }
        });
    }

    @Override
    public void loadAD() {}

    @Override
    public void preloadAD() {

    }

    @Override
    public void showAD(final Activity activity, final ViewGroup container) {
        // The Activity and container given here replace the constructor's ones; destroy and the
        // dislike callback later clear this container.
        mActivity = activity;
        mAdContainer = container;

        if (isAdDestroy || mActivity == null) {
            return;
        }

        // Render runs before the view check, so listeners are bound even when there is no
        // container or view.
        render();

        // Before load, or without an express view, there is no view to add.
        if (mAdContainer != null && adView != null) {
            // Old children are removed first, so repeated showAD calls leave a single copy of
            // adView.
            mAdContainer.removeAllViews();
            mAdContainer.addView(adView);
        }
    }

    /**
     * hasDislike is checked again, so nothing is bound for ads without a dislike option; the
     * callback uses the mActivity current at binding time.
     */
    private void bindDislike(GMNativeAd gmNativeAd, boolean customStyle) {
        if (gmNativeAd.hasDislike()) {
            gmNativeAd.setDislikeCallback(mActivity, new GMDislikeCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value) {
                    // 点击 dislike 取消
                    ViewGroup viewGroup = (ViewGroup) adView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(adView);
                    }
                    if (mAdContainer != null) {
                        mAdContainer.removeAllViews();
                    }
                    if (mADListener != null) {
                        mADListener.onADClosed();
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            });
        }
    }
}
