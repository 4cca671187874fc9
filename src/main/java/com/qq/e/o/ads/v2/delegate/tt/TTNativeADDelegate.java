/*
 * Loads one native express ad through the openadsdk TTAdNative API and places its view into a
 * container for a NativeADListener. The constructor checks the AdInfo, reports the request, then
 * creates a TTAdNative on the main thread and loads with a width based on the requested width.
 * onNativeExpressAdLoad keeps the first ad and its view and hands the view to onSuccess.
 * Rendering, dislike handling and interaction listeners are attached only when render runs, which
 * showAD calls before adding the view. loadAD and preloadAD do nothing, since loading starts in
 * the constructor.
 */
package com.qq.e.o.ads.v2.delegate.tt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

public class TTNativeADDelegate extends BaseNativeADDelegate implements TTAdNative.NativeExpressAdListener {

    //信息流广告宽度
    final private int mAdWidth;
    /**
     * First ad from the load. It stays null until onNativeExpressAdLoad, and render and destroy
     * act on it only when it is set.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Express view of mTTAd. It goes to the listener on success, is added to the container by
     * showAD, and is detached when the user picks a dislike reason.
     */
    private View adView;
    private TTAdNative mTTAdNative;
    //是否自动渲染
    final private boolean mAutoRender;
    private String mOrderId;

    public TTNativeADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, int adWidth,int height, String orderId, Activity activity, ViewGroup container, NativeADListener adListener, boolean autoRender,int componentType) {
        super(adInfo, appPosId, adIndex, activity, container, adListener,componentType);
        mAdWidth = adWidth;
        mAutoRender = autoRender;
        handleAdInfo(adInfo,adType,orderId);
    }

    /**
     * Goes on only when getSdt() returns 3 and adtype is 4. Otherwise handleAdReqError runs and
     * nothing is loaded.
     */
    private void handleAdInfo(AdInfo adInfo,int adtype,String orderId) {
        int adSourceType = adInfo.getSdt();
        if (adSourceType != 3) {
            handleAdReqError();
            return;
        }
        if (adtype != 4) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT native AdInfo : " + adInfo);
        handleAdParams(adInfo,orderId);

    }

    /**
     * Both ids must be non-empty. The request is reported before the main-thread runnable creates
     * the TTAdNative and starts the load, so callbacks arrive after the constructor returns.
     */
    private void handleAdParams(AdInfo adInfo,String orderId) {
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
        adReq(mActivity.getApplicationContext(), mAppPosId, 3, 4, mOrderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId);
                mTTAdNative = ttAdManager.createAdNative(mActivity);
                loadTTNativeAd(posId);
            }
        });
    }

    /**
     * The requested width is converted to pixels, replaced by the screen width if it is wider or
     * not positive, then converted back for the slot. For example, if dp2px gives 1200 on a 1080
     * pixel screen, 1080 pixels is used, and a width of 0 also falls back to the screen width. The
     * height is passed as 0.
     */
    private void loadTTNativeAd(String codeId) {
        int screenWidth = DisplayUtil.getScreenWidth(mActivity);
        int adWidth = DisplayUtil.dp2px(mActivity, mAdWidth);

        if (screenWidth < adWidth || adWidth <= 0) {
            adWidth = screenWidth;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DisplayUtil.px2dp(mActivity, adWidth),0)
                .build();
        // The slot asks for one ad, and onNativeExpressAdLoad uses only the first list entry.
        mTTAdNative.loadNativeExpressAd(adSlot, this);

    }

    @Override
    public void loadAD() {
        //nothing
    }

    @Override
    public void preloadAD() {
        //nothing
    }


    /**
     * The loaded ad itself gets destroy, and the container is emptied so the view is detached as
     * well.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public void showAD(Activity activity, ViewGroup container) {
        // Activity and container are replaced before the destroyed check, so each showAD call can
        // move the ad into a different container.
        mActivity = activity;
        mAdContainer = container;
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Every call renders again and binds fresh dislike and interaction listeners.
        render();
        // Before the load has delivered an ad there is no view to add.
        if (mAdContainer != null && adView != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(adView);
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void render() {
        // With no loaded ad this does nothing, so a showAD call before the load finishes adds no
        // view.
        if (mTTAd != null) {
            //调用render方法开始渲染广告
            mTTAd.render();
            bindDislike(mTTAd, false);
            bindAdListener(mTTAd);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 3, 4, mOrderId, ""+code);
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }




    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list is dropped silently: neither onSuccess nor onFailed is called.
        if (isAdDestroy || mActivity == null || ads == null || ads.size() == 0) {
            return;
        }
        mTTAd = ads.get(0);
        adView = mTTAd.getExpressAdView();
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex, adView);
        }

    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // Clicks and shows go to the listener and to the adClick and adShow reports. Dismiss and
        // render failure go only to the listener, and render success is only logged.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), mAppPosId, 3, 4, mOrderId);
            }

            @Override
            public void onAdDismiss() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClosed();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADPresent();
                }
                adShow(mActivity.getApplicationContext(), mAppPosId, 3, 4, mOrderId);
            }

            // A render failure reaches onFailed with the SDK code, but no adError report is sent.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onFailed(mAdIndex, new AdError(code, msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                ILog.i("tt native ad delegate onRender success");
                ILog.i("width : " + width + " | height : " + height);
            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
       // When a dislike reason is selected, the view is removed from its parent, the container is
       // cleared and onADClosed fires. Show and cancel are ignored.
       ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // adView was set together with mTTAd in onNativeExpressAdLoad, and render binds
                // this callback only once mTTAd is set.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeView(adView);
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
        });
    }

}
