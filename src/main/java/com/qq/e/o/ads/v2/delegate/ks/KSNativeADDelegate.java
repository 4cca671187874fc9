/*
 * Wraps a single KsAdSDK feed ad as a native ad behind the listener-based delegate base class. The
 * constructor checks the AdInfo (sdt 16, type 4) and reports the request. It then posts a runnable
 * to RunUtil's mainThread executor, which initializes KSADManager with the app id and requests one
 * feed ad no wider than the screen. The SDK answers on this object through onFeedAdLoad or
 * onError. A loaded ad's view is kept in adView, handed to the listener, and placed into a
 * container by showAD. Every callback stops once isAdDestroy is set or mActivity is null.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

/**
 * 快手原生广告
 */
public class KSNativeADDelegate extends BaseNativeADDelegate implements KsLoadManager.FeedAdListener {
    /**
     * Set in handleAdParams before the load starts, and passed to every reporting call.
     */
    private String mOrderId;
    /**
     * The first ad of the last successful load; destroy clears it.
     */
    private KsFeedAd mKsFeedAd;
    /**
     * 快手渲染
     */
    private View adView;
    /***
     * 快手广告视频宽度(单位：dp)
     */
    private final int mAdWidth;
    /**
     * 是否自动渲染
     */
    private final boolean mAutoRender;


    /**
     * Validation and loading both start here, so building the delegate already issues the request;
     * mAdWidth and mAutoRender are assigned first because the load and the show callback read
     * them.
     */
    public KSNativeADDelegate(AdInfo adInfo, String appPosId, int type, int adIndex, int adWidth,
                              int adHeight, String orderId, Activity activity, ViewGroup container, NativeADListener adListener, boolean autoRender, int componentType) {
        super(adInfo, appPosId, adIndex, activity, container, adListener, componentType);
        mAdWidth = adWidth;
        mAutoRender = autoRender;
        handleAdInfo(adInfo, type, orderId);
    }

    /**
     * Any AdInfo whose sdt is not 16, or whose type is not 4, goes to handleAdReqError before
     * anything is reported or loaded.
     */
    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        int sdt = adInfo.getSdt();
        if (sdt != 16) {
            handleAdReqError();
            return;
        }

        if (type != 4) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo KS native AdInfo : " + adInfo.toString());

        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        mOrderId = orderId;

        final String appId = adInfo.getAi();
        final String posId = adInfo.getAdpi();

        // Both ids are required: appId initializes KSADManager, and posId becomes the numeric
        // scene id.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }

        // The request is reported before the load is posted, so a failed load still has a request
        // record to pair with its adError.
        adReq(mActivity.getApplicationContext(), mAppPosId, 16, 4, mOrderId);

        // KSADManager initialization and the load run later inside this runnable, which reads
        // mActivity at that time.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                KSADManager.getInstance(mActivity, appId);
                loadKSNativeAd(posId);
            }
        });
    }

    private void loadKSNativeAd(String posId) {
        // 宽度不超过屏幕宽度，无效时使用屏幕宽度
        int screenWidth = DisplayUtil.getScreenWidth(mActivity);
        int width = DisplayUtil.dp2px(mActivity, mAdWidth);
        // Example: on a 1080 px screen, a dp2px result of 900 is kept, while 0, a negative value
        // or 1200 all become 1080.
        if (screenWidth < width || width <= 0) {
            width = screenWidth;
        }

        // posId must parse as a long; otherwise parseLong throws NumberFormatException inside the
        // posted runnable.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId))// 此处传入快手联盟平台上申请的代码位Id
                .width(width)
                .adNum(1)// 返回广告数量
                .build();

        // Without a load manager no request is made, so this call triggers neither onFeedAdLoad
        // nor onError.
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager != null) {
            loadManager.loadConfigFeedAd(scene, this);
        }
    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void loadAD() {

    }

    @Override
    public void destroy() {
        super.destroy();

        if (mKsFeedAd != null) {
            mKsFeedAd = null;
        }

        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    /**
     * 获取渲染得到的View
     *
     * @return 渲染得到的View
     */
    @Override
    public View getAdView() {
        return adView;
    }

    /***
     * 广告失败回调。
     *
     * @param code    错误码
     * @param message 错误信息
     */
    @Override
    public void onError(int code, String message) {
        // Load failures reach the listener as onFailed under this delegate's index, and the code
        // is reported as text through adError; an empty load result also arrives here with code
        // 200006.
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }

        adError(mActivity.getApplicationContext(), mAppPosId, 16, 4, mOrderId, "" + code);
    }

    /**
     * 广告加载成功时回调。
     *
     * @param list 广告数据。返回当前可用的广告数据。
     */
    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
        // An empty or null list ends in the failure callback.
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (list == null || list.isEmpty()) {
            onError(200006, "ad null.");
            return;
        }

        // Only the first ad is used, which matches adNum(1) in the scene.
        mKsFeedAd = list.get(0);

        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .dataFlowAutoStart(true)
                .build();

        mKsFeedAd.setVideoPlayConfig(videoPlayConfig);

        //获取广告信息流View
        adView = mKsFeedAd.getFeedView(mActivity);

        //通知接入方 请求广告 渲染结果
        if (mADListener != null) {
            // The listener receives the view before the interaction listener below is attached.
            mADListener.onSuccess(mAdIndex, adView);
        }

        mKsFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                if (mADListener != null) {
                    mADListener.onADClicked();
                }

                adClick(mActivity.getApplicationContext(), mAppPosId, 16, 4, mOrderId);
            }

            @Override
            public void onAdShow() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                // With mAutoRender set, the SDK show event calls render; otherwise the host must
                // call render itself for the show to be counted.
                if (mAutoRender) {
                    render();
                }
            }

            @Override
            public void onDislikeClicked() {
                // A dislike empties the whole base container and then tells the listener the ad is
                // closed.
                if (mAdContainer != null) {
                    mAdContainer.removeAllViews();
                }

                if (mADListener != null) {
                    mADListener.onADClosed();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
    }

    /***
     * 广告 曝光 回调
     */
    @Override
    public void render() {
        // Each call notifies onADPresent and reports one more show, so repeated calls are counted
        // repeatedly.
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            mADListener.onADPresent();
        }

        adShow(mActivity.getApplicationContext(), mAppPosId, 16, 4, mOrderId);

    }

    @Override
    public void showAD(Activity activity, ViewGroup container) {
        // The passed activity replaces mActivity before the guard, so a null activity also stops
        // all later callbacks and reporting.
        mActivity = activity;

        // adView is null until the feed ad has loaded; then there is nothing to add.
        if (isAdDestroy || mActivity == null || container == null || adView == null) {
            return;
        }

        // Clearing the container first keeps only one copy of the ad view in it when showAD is
        // called again.
        container.removeAllViews();
        container.addView(adView);
    }
}
