/*
 * Connects a HyAdX image ad to the app's native-ad delegate contract. The constructor checks the
 * AdInfo, reports the request, initializes the SDK and starts the load. The SDK then answers
 * through the HyAdXOpenListener callbacks. On fill, the SDK view is wrapped in a private
 * FrameLayout. That layout goes to the listener and is attached to the caller's container by
 * showAD. Presentation and impression reporting come from render, or from onAdShow when auto
 * render is on. Each callback does nothing once the delegate is destroyed or has no activity.
 */
package com.qq.e.o.ads.v2.delegate.hyadx;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenImageAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;

public class HyAdxNativeADDelegate extends BaseNativeADDelegate implements HyAdXOpenListener {
    // 内容宽度
    private final int mAdWidth;
    // 是否自动渲染
    private final boolean mAutoRender;
    // 订单号
    private String mOrderId;

    private HyAdXOpenImageAd hyAdXOpenImageAd;
    private FrameLayout adContainer;


    /**
     * Loading starts from the constructor itself, so preloadAD and loadAD have nothing left to do.
     * Any validation failure reaches handleAdReqError before the constructor returns.
     */
    public HyAdxNativeADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex,
                                 int adWidth, int adHeight, String orderId, Activity activity,
                                 ViewGroup container, NativeADListener listener, boolean autoRender, int componentType) {
        super(adInfo, appPosId, adIndex, activity, container, listener, componentType);
        mAdWidth = adWidth;
        mAutoRender = autoRender;
        handleAdInfo(adInfo, adType, orderId);
    }

    /**
     * Only sdt 14 combined with adType 4 gets past this point. Any other value reports an error,
     * and the SDK is never touched.
     */
    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        if (adInfo.getSdt() != 14) {
            handleAdReqError();
            return;
        }
        if (adType != 4) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo HyAdx native AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        // Without an activity or after destroy, nothing is built. adContainer and the ad object
        // then stay null.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The order id is stored first because every later report passes it: request, show, click
        // and error.
        mOrderId = orderId;
        String sdkAppId = adInfo.getAi();
        String codeId = adInfo.getAdpi();
        // Both the SDK app id and the code id must be non-empty.
        if (TextUtils.isEmpty(sdkAppId) || TextUtils.isEmpty(codeId)) {
            // An empty app id or code id stops the flow before anything is reported as requested.
            handleAdReqError();
            return;
        }
        // adReq
        adReq(mActivity.getApplicationContext(), mAppPosId, 14, 4, mOrderId);
        // init AdView container
        initAdContainerView(mActivity);
        // init Sdk
        HyAdxManager.init(mActivity, sdkAppId);
        // 宽高比 16:9
        hyAdXOpenImageAd = new HyAdXOpenImageAd(mActivity, codeId, 2,
                DisplayUtil.dp2px(mActivity, mAdWidth), DisplayUtil.dp2px(mActivity, mAdWidth) * 9/16,
                0, 0, this);
        // The steps above run in a set order. The request is reported first, so it counts even if
        // the load fails. The container is built before load because the fill callback writes into
        // it. HyAdxManager.init only contacts the SDK while no singleton exists, so the first app
        // id seen in the process is the one used. Height is width in px times 9/16, multiplied
        // before the integer division: for example, 641 px gives 5769/16 = 360 px.
        hyAdXOpenImageAd.load();
    }

    // 初始化自渲染素材容器
    private void initAdContainerView(Activity activity) {
        // This layout is the stable wrapper returned by getAdView and passed to onSuccess. The
        // SDK's own view is swapped inside it.
        adContainer = new FrameLayout(activity);
    }

    @Override
    public void preloadAD() {
        // nothing
    }

    @Override
    public void loadAD() {
        // nothing
    }

    @Override
    public void destroy() {
        // Both containers are emptied, so the ad view is detached from the caller's layout as well
        // as from the wrapper.
        super.destroy();
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public View getAdView() {
        // Returns null when validation failed or no activity was present at construction.
        return adContainer;
    }

    @Override
    public void render() {
        // This is the manual-render path. It only notifies the listener and reports the
        // impression, and it makes no SDK call.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 14, 4, mOrderId);
    }

    @Override
    public void showAD(Activity activity, ViewGroup container) {
        // The activity is replaced before the destroy check, so later callbacks test the new
        // reference. When container is null, show still runs, and the ad is reachable only through
        // getAdView.
        mActivity = activity;
        if (isAdDestroy) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (container != null) {
            container.removeAllViews();
            container.addView(adContainer);
        }
        hyAdXOpenImageAd.show();
    }

    @Override
    public void onAdFill(int i, String msg, View view) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Earlier content is removed first, so a repeated fill leaves only the latest SDK view
        // inside the wrapper.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(view);
        }

        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex, adContainer);
        }
    }

    @Override
    public void onAdShow(int i, String msg) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Without auto render, this callback reports nothing and render() is responsible for
        // presentation. This keeps a single source of the impression report.
        if (mAutoRender) {
            if (mADListener != null) {
                mADListener.onADPresent();
            }
            adShow(mActivity.getApplicationContext(), mAppPosId, 14, 4, mOrderId);
        }
    }

    @Override
    public void onAdClick(int code, String msg) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 14, 4, mOrderId);
    }

    @Override
    public void onAdFailed(int i, String msg) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The SDK code is discarded: both the listener error and the error report always use 0.
        ILog.e("onNoAD code=0 msg=" + msg);
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, msg));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 14, 4, mOrderId, "0");
    }

    @Override
    public void onAdClose(int i, String msg) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    /**
     * The four video callbacks are empty because this delegate only drives an image ad.
     */
    @Override
    public void onVideoPlayStart(int code, String msg) {

    }

    @Override
    public void onVideoPlayEnd(int code, String msg) {

    }

    @Override
    public void onVideoDownloadSuccess(int code, String msg) {

    }

    @Override
    public void onVideoDownloadFailed(int code, String msg) {

    }
}
