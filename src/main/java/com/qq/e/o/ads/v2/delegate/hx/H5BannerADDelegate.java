/*
 * Loads and shows an HTML5 banner ad in a bridged WebView that H5Manager supplies. The constructor
 * checks the AdInfo (sdt 1, adType 1), records the request and starts H5Manager with this delegate
 * as its H5ADListener. onInit then takes the manager's WebView, wraps it with a close icon in
 * rlClose and sends a "loadAd" bridge call. A successful load reaches the wrapper listener as
 * onSuccess with mAdIndex. The host then calls showAD, which puts rlClose into the container and
 * sends "showAd"; when that succeeds, onADPresent fires the present callback and the show
 * statistic. Init, load and show failures end in onError, and every statistic uses codes 1 and 1
 * with the stored order id.
 */
package com.qq.e.o.ads.v2.delegate.hx;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.h.H5LoadParams;
import com.qq.e.o.h.H5Response;
import com.qq.e.o.h5.H5ADListener;
import com.qq.e.o.h5.H5Manager;
import com.qq.e.o.s.i.u.TerminalInfo;
import com.qq.e.o.simpl.impl.utils.TInfoUtil;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

public class H5BannerADDelegate
        extends BaseBannerADDelegate
        implements H5ADListener {
    /**
     * Set in handleAdParams but read only in onInit, because loading waits for H5 initialisation
     * to finish.
     */
    private String mAppId;
    private String mPosId;

    private BridgeWebView mWebView;
    /**
     * Set by loadAD and read by both bridge callbacks. It stays null until a load has started, so
     * a showAd reply before that calls no listener.
     */
    private H5ADListener mH5ADListener;

    /**
     * Configured banner height in dp; getBannerLayoutParams multiplies it by the display density.
     * A value of zero or less means no height is configured.
     */
    private final int mAdHeight;

    private ImageView ivClose;
    private RelativeLayout rlClose;

    private String mOrderId;

    public H5BannerADDelegate(AdInfo adInfo,
                              String appPosId,
                              int adType,
                              int adIndex,
                              int adHeight,
                              String orderId,
                              Activity activity,
                              ViewGroup container,
                              BannerADListener listener,
                              int componentType) {
        super(adInfo, appPosId, adIndex, activity, container, listener, componentType);
        // Assigned before handleAdInfo starts the chain that later lays out the banner with it.
        mAdHeight = adHeight;
        handleAdInfo(adInfo, adType, orderId);
    }


    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        // 验证 sdt
        if (adInfo.getSdt() != 1) {
            handleAdReqError();
            return;
        }

        // 验证 adType
        if (adType != 1) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo " + "HX banner" + " AdInfo : " + adInfo);

        // 进行后续广告加载操作
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {

        // 广告已经销毁
        if (isAdDestroy) {
            return;
        }

        // activity为空，无效
        if (mActivity == null) {
            return;
        }

        mOrderId = orderId;

        mAppId = adInfo.getAi();
        mPosId = adInfo.getAdpi();

        // ai is the app id that onInit places in the terminal info. adpi is the placement id sent
        // with loadAd.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
            // 返回的参数无效
            handleAdReqError();
            return;
        }

        // 进行广告请求
        adReq(mActivity.getApplicationContext(), mAppPosId, 1, 1, mOrderId);

        // 初始化H5 SDK
        H5Manager.get().initWith(mActivity.getApplicationContext(), this);
    }

    private void initCloseView(Activity activity) {
        // A View can have only one parent, and Android throws on addView otherwise. So the shared
        // WebView and any old close icon are detached before being placed in a new rlClose.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
        }

        if (ivClose != null) {
            ViewParent parent = ivClose.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(ivClose);
            }
        }

        // A new wrapper is built on every init; any earlier rlClose is not reused.
        rlClose = new RelativeLayout(activity);

        if (mWebView != null) {
            // The WebView is added before the icon, so the icon is drawn on top in the top-right
            // corner.
            rlClose.addView(mWebView, getBannerLayoutParams());
        }

        int dp24 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, DisplayUtil.getDisplayMetrics(activity));
        int dp4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, DisplayUtil.getDisplayMetrics(activity));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(dp24, dp24);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textParams.setMargins(dp4, dp4, dp4, dp4);

        ivClose = new ImageView(activity);
        // The icon is looked up by name in the host app's package at run time, not through a
        // compiled resource reference.
        int closeIcon =
                mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable", mActivity.getApplicationContext().getPackageName());
        ivClose.setImageResource(closeIcon);
        ivClose.setOnClickListener(mCloseViewOnClickListener);

        rlClose.addView(ivClose, textParams);
    }

    /**
     * The banner is full screen width, and its height is width / 6.4, rounded. A smaller positive
     * configured height replaces it. At 1080 px wide the height is 169; mAdHeight 50 at density 3
     * gives 150, which is used; 80 gives 240, so 169 stays.
     */
    private RelativeLayout.LayoutParams getBannerLayoutParams() {
        int screenWidth = DisplayUtil.getScreenWidth(mActivity);
        int itemAdHeight = Math.round(screenWidth / 6.4f);

        int centerAdHeight = Math.round(mAdHeight * DisplayUtil.getDisplayDensity(mActivity));

        // 如果广告位高度配置有效，使用配置的高度
        if (itemAdHeight >= centerAdHeight && centerAdHeight > 0) {
            itemAdHeight = centerAdHeight;
        }

        return new RelativeLayout.LayoutParams(screenWidth, itemAdHeight);
    }

    /**
     * Tells the listener first, then destroys, which removes the icon and has H5Manager destroy
     * the WebView.
     */
    private final View.OnClickListener mCloseViewOnClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mADListener != null) {
                mADListener.onADClosed();
            }

            destroy();
        }
    };

    private void loadAD(
            String posId,
            int adWidth,
            int adHeight,
            TerminalInfo terminalInfo,
            H5ADListener h5ADListener) {
        mH5ADListener = h5ADListener;

        // The params JSON is built on a RunUtil worker thread. The bridge call is then posted to
        // the main thread, because WebView methods must run there.
        RunUtil.get().execute(new Runnable() {
            @Override
            public void run() {
                String paramsJson = JsonUtil.toJSON(new H5LoadParams(posId, adWidth, adHeight, terminalInfo));

                RunUtil.get().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Does nothing if no WebView has been obtained by the time the main-thread
                        // task runs.
                        if (mWebView == null) {
                            return;
                        }

                        mWebView.callHandler("loadAd", paramsJson, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                ILog.e("h5 Banner load data: " + data);
                                // An empty reply, or one that parses to null, calls no listener,
                                // so neither success nor failure is reported.
                                if (!TextUtils.isEmpty(data)) {
                                    H5Response h5Response = JsonUtil.parseObject(data, H5Response.class);

                                    if (h5Response != null) {
                                        if (h5Response.isSuccess()) {
                                            if (mH5ADListener != null) {
                                                mH5ADListener.onADLoaded();
                                            }
                                        } else {
                                            if (mH5ADListener != null) {
                                                // Code 5 marks a load that the page reported as
                                                // unsuccessful.
                                                mH5ADListener.onError(5);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void showAd() {
        // 广告已经销毁
        if (isAdDestroy) {
            return;
        }

        // activity为空，无效
        if (mActivity == null) {
            return;
        }

        if (mWebView == null) {
            return;
        }

        // 添加 广告显示布局
        if (mAdContainer != null) {
            // Replaces whatever the container holds with the WebView and close icon wrapper built
            // in initCloseView.
            mAdContainer.removeAllViews();
            mAdContainer.addView(rlClose);
        }

        // The show call has an empty payload; an unsuccessful reply is reported as code 6.
        mWebView.callHandler("showAd", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                ILog.e("h5 Banner show data: " + data);

                if (!TextUtils.isEmpty(data)) {
                    H5Response h5Response = JsonUtil.parseObject(data, H5Response.class);

                    if (h5Response != null) {
                        if (h5Response.isSuccess()) {
                            if (mH5ADListener != null) {
                                mH5ADListener.onADPresent();
                            }
                        } else {
                            if (mH5ADListener != null) {
                                mH5ADListener.onError(6);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the close icon is detached here; the WebView is handled by
        // H5Manager.destroyWebView.
        if (ivClose != null) {
            ViewParent parent = ivClose.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(ivClose);
            }

            ivClose = null;
        }

        H5Manager.get().destroyWebView();
    }

    @Override
    public void onADLoaded() {
        // 广告已经销毁
        if (isAdDestroy) {
            return;
        }

        // activity为空，无效
        if (mActivity == null) {
            return;
        }

        // mAdIndex, given to the base constructor, tells the listener which banner slot loaded.
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void showAD() {
        // 广告已经销毁
        if (isAdDestroy) {
            return;
        }

        // activity为空，无效
        if (mActivity == null) {
            return;
        }

        // showAd checks the same conditions again and also needs a WebView.
        showAd();
    }

    @Override
    public void onADPresent() {
        // 广告已经销毁
        if (isAdDestroy) {
            return;
        }

        // activity为空，无效
        if (mActivity == null) {
            return;
        }

        // 展示回调
        if (mADListener != null) {
            mADListener.onADPresent();
        }

        // 广告展示统计
        adShow(mActivity.getApplicationContext(), mAppPosId, 1, 1, mOrderId);
    }

    @Override
    public void onADClick() {
        // 广告已经销毁
        if (isAdDestroy) {
            return;
        }

        // activity为空，无效
        if (mActivity == null) {
            return;
        }

        // 点击回调
        if (mADListener != null) {
            mADListener.onADClicked();
        }

        // 广告点击统计
        adClick(mActivity.getApplicationContext(), mAppPosId, 1, 1, mOrderId);
    }

    /**
     * Closing from the page side is ignored; closing is handled only by the close icon's listener.
     */
    @Override
    public void onADClosed() {

    }

    @Override
    public void onError(int code) {
        // 广告已经销毁
        if (isAdDestroy) {
            return;
        }

        // activity为空，无效
        if (mActivity == null) {
            return;
        }

        if (mADListener != null) {
            // The wrapper error carries only the code, with an empty message.
            mADListener.onFailed(mAdIndex, new AdError(code, ""));
        }

        adError(mActivity.getApplicationContext(), mAppPosId, 1, 1, mOrderId, code + "");
    }

    /**
     * On success, the shared WebView is fetched again and the close layout is rebuilt around it
     * before loading. The ad is requested with the device's screen width and height, not the
     * banner's size. Nothing is done once the banner is destroyed.
     */
    @Override
    public void onInit(boolean success, int errorCode) {
        ILog.e("h5 banner state: " + success + " code: " + errorCode);
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (success) {
            mWebView = null;
            mWebView = H5Manager.get().getWebView();

            initCloseView(mActivity);

            TerminalInfo tInfo = TInfoUtil.getTInfo(mActivity.getApplicationContext());
            final int dWidth = tInfo.getSw();
            final int dHeight = tInfo.getSh();
            // The app id is sent inside the terminal info that goes with loadAd.
            tInfo.setAppid(mAppId);

            // 加载广告
            loadAD(mPosId, dWidth, dHeight, tInfo, this);

        } else {
            // 返回加载错误
            onError(errorCode);
        }
    }

    /**
     * Banner ads have no countdown, so ticks are ignored.
     */
    @Override
    public void onTick(long tick) {

    }

    /**
     * Loading already starts in the constructor through H5 initialisation, so this public entry
     * does nothing.
     */
    @Override
    public void loadAD() {

    }
}
