/*
 * Shows a native ad that a shared bridge web page renders inside a FrameLayout, which the caller
 * places in its own container. As with the interstitial, the constructor checks the ad info and
 * request type, reports the request and starts H5Manager with this delegate as its listener.
 * onInit sizes the manager's web view, builds the close-button layer and sends "loadAd". A
 * successful load puts the web view and close layer into adContainer and hands that to onSuccess.
 * The page gets "showAd" only when the caller calls showAD or render. The page's present reply is
 * forwarded only when mAutoRender is true.
 */
package com.qq.e.o.ads.v2.delegate.hx;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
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

public class H5NativeADDelegate extends BaseNativeADDelegate implements H5ADListener {

    /**
     * Set in loadAD to the listener passed there, which is this delegate in the shown code.
     */
    private H5ADListener mH5ADListener;
    private BridgeWebView mWebView;
    private String mPosId;
    private String mAppId;
    private String mOrderId;
    /**
     * When false, onADPresent ignores the page's present reply.
     */
    private final boolean mAutoRender;
    /**
     * Render type that getNativeLayoutParams uses to choose the aspect ratio.
     */
    private final int mAdStyle;
    /**
     * Requested size in dp; a value of 0 or less leaves the screen-based size uncapped.
     */
    private final int mAdWidth;
    private final int mAdHeight;
    /**
     * Unlike the interstitial, the close is always forwarded here; destroy then clears both
     * containers and the web view.
     */
    private final View.OnClickListener mCloseViewOnClickListener = new View.OnClickListener() { //点击关闭按钮的回调处理
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADClosed();
            }
            destroy();//释放广告显示资源
        }
    };
    /**
     * This delegate's own view, separate from the base class's mAdContainer. It stays null until
     * onInit runs initCloseView, and getAdView returns it.
     */
    private FrameLayout adContainer;
    /**
     * Layer with the same size as the web view, so the icon sits at the ad's top-right corner.
     */
    private RelativeLayout rlClose;
    private ImageView ivClose;

    /**
     * Size and render options are stored before handleAdInfo, because the init and load path reads
     * them later.
     */
    public H5NativeADDelegate(AdInfo adInfo, String appPosId, int reqType, int adIndex, int w, int h, int renderType, String orderId, Activity activity,
                              ViewGroup adContainer, NativeADListener adListener, boolean autoRender, int componentType) {
        super(adInfo, appPosId, adIndex, activity, adContainer, adListener, componentType);

        mAdWidth = w;
        mAdHeight = h;
        mAutoRender = autoRender;
        mAdStyle = renderType;


        handleAdInfo(adInfo, reqType, orderId);

    }

    private void handleAdInfo(AdInfo adInfo, int reqType, String orderId) {

        // Only ads with sdt 1 and request type 4 are handled here; anything else goes to
        // handleAdReqError.
        if (adInfo.getSdt() != 1) {
            handleAdReqError();
            return;
        }
        if (reqType != 4) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo HX native AdInfo : " + adInfo);

        handleAdParams(adInfo, orderId);
    }

    /**
     * Nothing happens after destroy or without an activity. Both ids must be non-empty before the
     * request is reported and H5Manager is started.
     */
    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        mOrderId = orderId;
        mAppId = adInfo.getAi();
        mPosId = adInfo.getAdpi();

        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
            handleAdReqError();
            return;
        }

        //上报广告请求成功
        adReq(mActivity.getApplicationContext(), mAppPosId, 1, 4, mOrderId);

        // Passes this delegate as the listener, and onInit receives the init result.
        H5Manager.get().initWith(mActivity.getApplicationContext(), this);

    }

    /**
     * 初始化广告布局和关闭按钮
     */
    private void initCloseView(Activity activity) {
        //初始化关闭按钮控件
        adContainer = new FrameLayout(activity);

        // If initCloseView runs again, the old icon is detached from its old layer before a new
        // icon replaces it.
        if (ivClose != null) {
            ViewGroup parent = (ViewGroup) ivClose.getParent();
            if (parent != null) {
                parent.removeView(ivClose);
            }
        }

        // Uses the same size as the web view's layout params from onInit.
        rlClose = new RelativeLayout(activity);
        FrameLayout.LayoutParams frameLayoutParams = getNativeLayoutParams(mAdStyle);
        rlClose.setLayoutParams(frameLayoutParams);

        // 24dp button, 4dp margins.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, DisplayUtil.getDisplayMetrics(activity));
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, DisplayUtil.getDisplayMetrics(activity));
        int closeWidth = (int) size;
        int closeHeight = (int) size;
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(closeWidth, closeHeight);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 24dp icon with 4dp margins, e.g. 72px and 12px at density 3.
        rlLayoutParams.setMargins(margin, margin, margin, margin);

        ivClose = new ImageView(activity);

        // The drawable is looked up by name; getIdentifier returns 0 when the app package has no
        // such drawable.
        int resourceId = mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable", mActivity.getApplicationContext().getPackageName());
        ivClose.setImageResource(resourceId);
        ivClose.setOnClickListener(mCloseViewOnClickListener);

        rlClose.addView(ivClose, rlLayoutParams);
    }

    /**
     * Width starts at the screen width and is lowered to the requested width in pixels when that
     * is positive and smaller. Height follows the style's ratio and is capped by the requested
     * height in the same way. Example: a 1080px screen, mAdWidth 0 and style 1 give 1080 by
     * round(1080*9/16)=608. Style 4 with mAdWidth 300 at density 3 gives 900 by 1350, which
     * mAdHeight 300 caps to 900.
     */
    private FrameLayout.LayoutParams getNativeLayoutParams(int style) {
        int width = DisplayUtil.getScreenWidth(mActivity);
        int viewWidth = DisplayUtil.dp2px(mActivity, this.mAdWidth);
        if (width >= viewWidth && viewWidth > 0) {
            width = viewWidth;
        }

        // 16:9 is the default; style 4 is 2:3 portrait and styles 2 and 3 are 3:2.
        float ratioWidth = 16.0F;
        float ratioHeight = 9.0F;
        if (style == 4) {
            ratioWidth = 2.0F;
            ratioHeight = 3.0F;
        } else if (style == 2 || style == 3) {
            ratioWidth = 3.0F;
            ratioHeight = 2.0F;
        }

        int height = Math.round(width * ratioHeight / ratioWidth);
        // Converted with the display density and rounded, rather than with dp2px as the width is.
        int viewHeight = Math.round(this.mAdHeight * DisplayUtil.getDisplayDensity(mActivity));
        if (height >= viewHeight && viewHeight > 0) {
            height = viewHeight;
        }

        return new FrameLayout.LayoutParams(width, height);
    }

    //load广告
    private void loadAD(final String posId, final int adWidth, final int adHeight, final TerminalInfo tInfo, final H5ADListener h5ADListener) {

        mH5ADListener = h5ADListener;

        // JSON is built on a worker thread and sent on the main thread. With no web view the load
        // ends silently. An empty or unparsable reply is ignored; success leads to onADLoaded and
        // failure to onError(5).
        RunUtil.get().execute(new Runnable() {
            @Override
            public void run() {

                String paramData = JsonUtil.toJSON(new H5LoadParams(posId, adWidth, adHeight, tInfo));

                RunUtil.get().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView == null) {
                            return;
                        }
                        mWebView.callHandler("loadAd", paramData, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {

                                ILog.e("h5 Native load data: " + data);

                                if (!TextUtils.isEmpty(data)) {
                                    H5Response h5Response = JsonUtil.parseObject(data, H5Response.class);
                                    if (h5Response != null) {

                                        if (h5Response.isSuccess()) {
                                            if (mH5ADListener != null) {
                                                mH5ADListener.onADLoaded();
                                            }
                                        } else {
                                            //加载失败
                                            if (mH5ADListener != null) {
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


    /**
     * Only asks the page to show the ad and does not attach any view. A success reply leads to
     * onADPresent, a failure to onError(6).
     */
    private void showAd() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        mWebView.callHandler("showAd", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

                ILog.e("h5 Native show data: " + data);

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
    public void showAD(Activity activity, ViewGroup adContainer) {

        // The given activity replaces the stored one before the guard, so a null activity here
        // stops the show.
        mActivity = activity;

        if (isAdDestroy || mActivity == null) {
            return;
        }

        // The caller's container is then cleared and given this delegate's view.
        showAd();

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(this.adContainer);
        }
    }

    /**
     * Asks the page to show the ad, then reports present and the show at once without waiting for
     * the page's reply.
     */
    @Override
    public void render() {

        if (isAdDestroy || mActivity == null) {
            return;
        }

        showAd();

        if (mADListener != null) {
            mADListener.onADPresent();
        }

        adShow(mActivity.getApplicationContext(), mAppPosId, 1, 4, mOrderId);
    }

    @Override
    public View getAdView() {
        // Null until onInit has run initCloseView.
        return adContainer;
    }


    /**
     * Forwards the click and reports it with codes 1 and 4.
     */
    @Override
    public void onADClick() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            mADListener.onADClicked();

        }


        adClick(mActivity.getApplicationContext(), mAppPosId, 1, 4, mOrderId);


    }

    /**
     * Left empty; closing is reported by the close button's listener instead.
     */
    @Override
    public void onADClosed() {

    }

    /**
     * Nothing is attached when there is no web view. The web view is detached from any earlier
     * parent, then added before rlClose so the icon is drawn on top. onSuccess receives the filled
     * adContainer.
     */
    @Override
    public void onADLoaded() {

        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mWebView == null) {
            return;
        }

        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(mWebView);
            adContainer.addView(rlClose);
        }


        if (mADListener != null) {
            ILog.i("h5 native ad delegate mADListener != null ");
            mADListener.onSuccess(mAdIndex, adContainer);
        }


    }

    @Override
    public void onADPresent() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        // When auto render is off, the page's present reply is dropped here.
        if (!mAutoRender) {
            return;
        }

        if (mADListener != null) {
            mADListener.onADPresent();
        }

        adShow(mActivity.getApplicationContext(), mAppPosId, 1, 4, mOrderId);

    }

    /**
     * The error is forwarded with an empty message and reported as text, e.g. 6 becomes "6".
     */
    @Override
    public void onError(int code) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, ""));

        }

        adError(mActivity.getApplicationContext(), mAppPosId, 1, 4, mOrderId, code + "");
    }

    /**
     * Countdown ticks are not used by the native ad.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    /**
     * A failed init is handled like a load error through onError.
     */
    @Override
    public void onInit(boolean state, int errorCode) {
        ILog.e("h5 native state: " + state + " code: " + errorCode);

        if (!state) {
            //初始化失败
            onError(errorCode);
            return;
        }


        mWebView = null;

        mWebView = H5Manager.get().getWebView();

        if (mWebView != null) {
            // Uses the same size as rlClose, so the web view and the close layer line up inside
            // adContainer.
            mWebView.setLayoutParams(getNativeLayoutParams(mAdStyle));
        }

        // Builds adContainer and the close layer; onADLoaded needs both.
        initCloseView(mActivity);


        // The load size sent to the page comes from the TerminalInfo values getSw and getSh, not
        // from mAdWidth or mAdHeight.
        TerminalInfo tInfo = TInfoUtil.getTInfo(mActivity.getApplicationContext());

        int adWidth = tInfo.getSw();
        int adHeight = tInfo.getSh();

        tInfo.setAppid(mAppId);

        loadAD(mPosId, adWidth, adHeight, tInfo, this);

    }

    /**
     * Left empty; loading starts from the constructor through H5Manager init.
     */
    @Override
    public void loadAD() {
    }

    /**
     * Left empty in this delegate.
     */
    @Override
    public void preloadAD() {

    }

    /**
     * Clears the caller's container and this delegate's own container, then releases the shared
     * web view through the manager.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        H5Manager.get().destroyWebView();

    }
}
