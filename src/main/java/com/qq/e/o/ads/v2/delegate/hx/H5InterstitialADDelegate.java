/*
 * Shows an interstitial ad that a shared bridge web page renders inside a centered popup. The
 * constructor checks the ad info and request type, reports the request, and starts H5Manager with
 * this delegate as its listener. onInit then builds the dimmed popup layout, moves the manager's
 * web view into it and sends "loadAd" to the page. The page's load and show replies come back into
 * this class's own H5ADListener methods. A successful load calls showAD at once, which shows the
 * popup and sends "showAd". Each callback forwards to mADListener and reports the event, unless
 * the ad has been destroyed or has no activity.
 */
package com.qq.e.o.ads.v2.delegate.hx;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.widget.CustomPopWindow;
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

public class H5InterstitialADDelegate extends BaseInterstitialADDelegate implements H5ADListener {

    /**
     * Set in loadAD to the listener passed there, which is this delegate in the shown code; both
     * page replies and the close button go through it.
     */
    private H5ADListener mH5ADListener;
    private BridgeWebView mWebView;
    private String mPosId;
    private String mAppId;
    private String mOrderId;
    /**
     * A close is reported only while the popup is actually showing, so a tap before the popup
     * appears does not fire onADClosed; destroy runs in either case.
     */
    private final View.OnClickListener mCloseViewOnClickListener = new View.OnClickListener() { //点击关闭按钮的回调处理
        @Override
        public void onClick(View v) {
            if (mH5ADListener != null && mPopupWindow != null && mPopupWindow.getPopupWindow() != null &&
                    mPopupWindow.getPopupWindow().isShowing()) {
                mH5ADListener.onADClosed();
            }
            destroy();//释放广告显示资源
        }
    };
    /**
     * Inner layout that holds the web view. It is created in initViews, so onInit must call
     * initViews before it adds the web view here.
     */
    private RelativeLayout container;

    /**
     * Built once in onInit and reused while non-null; destroy dismisses it and sets it back to
     * null.
     */
    private CustomPopWindow mPopupWindow;
    /**
     * Kept so showH5AD can reveal the icon, which initViews adds as INVISIBLE.
     */
    private ImageView ivClose;


    /**
     * The base class stores the shared fields first; handleAdInfo may then report a request error
     * and stop before any loading starts.
     */
    public H5InterstitialADDelegate(AdInfo adInfo, String appPosId, int reqType, int adIndex, String orderId,
                                    Activity activity, InterstitialADListener adListener, int componentType) {

        super(adInfo, appPosId, adIndex, activity, adListener, componentType);

        handleAdInfo(adInfo, reqType, orderId);
    }

    private void handleAdInfo(AdInfo adInfo, int reqType, String orderId) {

        // Only ads with sdt 1 and request type 2 are handled here; anything else goes to
        // handleAdReqError.
        if (adInfo.getSdt() != 1) {
            handleAdReqError();
            return;
        }
        if (reqType != 2) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo HX interstitial AdInfo : " + adInfo);

        handleAdParams(adInfo, orderId);
    }

    /**
     * Nothing happens after destroy or without an activity. The app id and position id are both
     * needed for the page load, so an empty one ends the request before it is reported or
     * initialised.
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
        adReq(mActivity.getApplicationContext(), mAppPosId, 1, 2, mOrderId);

        // Passes this delegate as the listener, and onInit receives the init result.
        H5Manager.get().initWith(mActivity.getApplicationContext(), this);

    }


    /**
     * 初始化广告View,展示广告的容器
     */
    private ViewGroup initViews(Activity activity) {
        // Full-screen root with a translucent black background; it becomes the popup's content
        // view.
        RelativeLayout frameLayout = new RelativeLayout(activity);
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#77000000"));
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        frameLayout.setBackground(bgDrawable);

        // Added before the close icon, so the icon is drawn on top of the web view.
        container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);

        frameLayout.addView(container);

        // A 24dp close button with 4dp margins, e.g. 72px and 12px at density 3.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, DisplayUtil.getDisplayMetrics(activity));
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, DisplayUtil.getDisplayMetrics(activity));
        int closeWidth = (int) size;
        int closeHeight = (int) size;
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(closeWidth, closeHeight);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlLayoutParams.setMargins(margin, margin, margin, margin);

        ivClose = new ImageView(activity);

        // The drawable is looked up by name at runtime; getIdentifier returns 0 when the app
        // package has no such drawable.
        int resourceId = mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable", mActivity.getApplicationContext().getPackageName());
        ivClose.setImageResource(resourceId);
        ivClose.setOnClickListener(mCloseViewOnClickListener);

        // Stays hidden until showH5AD, so it cannot be tapped before the ad is shown.
        ivClose.setVisibility(View.INVISIBLE);
        frameLayout.addView(ivClose, rlLayoutParams);


        return frameLayout;
    }

    //load广告
    private void loadAD(final String posId, final int adWidth, final int adHeight, final TerminalInfo tInfo, final H5ADListener h5ADListener) {

        // Keeps the callback target for the page replies handled below.
        mH5ADListener = h5ADListener;

        // The JSON parameters are built on a worker thread, and the bridge call is sent back on
        // the main thread. If no web view exists by then, the load ends without any callback. An
        // empty or unparsable reply is ignored; success leads to onADLoaded and failure to
        // onError(5).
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

                                ILog.e("h5 Interstitial load data: " + data);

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
     * Runs on the main thread through showAD and makes the close icon visible.
     */
    private void showH5AD() {
        if (isAdDestroy) {
            return;
        }
        if (mActivity == null) {
            return;
        }

        if (ivClose != null) {
            ivClose.setVisibility(View.VISIBLE);
        }

        // The popup is posted to the decor view's queue and shown centered on it with zero offset.
        if (mPopupWindow != null) {
            final View view = mActivity.getWindow().getDecorView();
            view.post(new Runnable() {
                @Override
                public void run() {
                    mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

                }
            });
        }

        // Tells the page to show the ad. A success reply leads to onADPresent, a failure to
        // onError(6), and an empty or unparsable reply to nothing.
        mWebView.callHandler("showAd", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

                ILog.e("h5 Interstitial show data: " + data);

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

    /**
     * Forwards the page's click and reports it with the same 1 and 2 codes used for the request.
     */
    @Override
    public void onADClick() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }

        adClick(mActivity.getApplicationContext(), mAppPosId, 1, 2, mOrderId);
    }

    /**
     * Only forwards the close; unlike click, show and error, it reports nothing.
     */
    @Override
    public void onADClosed() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClosed();

        }
    }

    /**
     * Fires receive and success with this ad's index, then shows the ad straight away without
     * waiting for the caller.
     */
    @Override
    public void onADLoaded() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADReceive();
            mADListener.onSuccess(mAdIndex);
        }

        showAD();

    }

    /**
     * Forwards the page's present reply and reports the show.
     */
    @Override
    public void onADPresent() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADPresent();

        }

        adShow(mActivity.getApplicationContext(), mAppPosId, 1, 2, mOrderId);
    }

    /**
     * The error is forwarded with an empty message and reported as text, e.g. code 5 becomes "5".
     */
    @Override
    public void onError(int code) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, ""));
        }

        adError(mActivity.getApplicationContext(), mAppPosId, 1, 2, mOrderId, code + "");
    }

    /**
     * Countdown ticks are not used by this interstitial.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    /**
     * A failed init goes through onError with the manager's code, so it is forwarded and reported
     * like a load error.
     */
    @Override
    public void onInit(boolean state, int errorCode) {

        ILog.e("h5 interstitial state: " + state + " code: " + errorCode);

        if (!state) {
            //初始化失败
            onError(errorCode);
            return;
        }

        // Must run before the web view is attached, because it creates container.
        final ViewGroup contentView = initViews(mActivity);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mWebView = null;

        mWebView = H5Manager.get().getWebView();

        if (mWebView != null) {
            // A view can have only one parent, so the shared web view is detached from any earlier
            // parent before it is added here.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            container.addView(mWebView, layoutParams);
        }


        // Square popup with a side of 80% of the shorter screen side, e.g. 1080x2340 gives
        // 864x864. It is not focusable and not outside-touchable.
        if (null == mPopupWindow) {
            int terminalWidth = DisplayUtil.getScreenWidth(mActivity.getApplicationContext());
            int terminalHeight = DisplayUtil.getScreenHeight(mActivity.getApplicationContext());

            final double adViewScale = 0.8;
            int shortSide = (int) (Math.min(terminalWidth, terminalHeight) * adViewScale);

            mPopupWindow = new CustomPopWindow.PopupWindowBuilder(mActivity.getApplicationContext())
                    .setView(contentView)
                    .size(shortSide, shortSide)
                    .setFocusable(false)
                    .setOutsideTouchable(false)
                    .create();
        }

        // The load size comes from the TerminalInfo values getSw and getSh, not from the popup
        // size.
        TerminalInfo  tInfo = TInfoUtil.getTInfo(mActivity.getApplicationContext());

        int adWidth = tInfo.getSw();
        int adHeight = tInfo.getSh();

        // The app id travels to the page inside the terminal info of the load parameters.
        tInfo.setAppid(mAppId);

        loadAD(mPosId, adWidth, adHeight, tInfo, this);

    }


    /**
     * Posts to the main thread, so it may be called from any thread, including the bridge callback
     * in onADLoaded.
     */
    @Override
    public void showAD() {

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showH5AD();
            }
        });

    }

    /**
     * Left empty; the close icon is the only shown way to close this ad.
     */
    @Override
    public void closeAD() {

    }

    /**
     * After the base cleanup, the shared web view is released through the manager. The popup is
     * dismissed and nulled, so a later onInit would build a new one.
     */
    @Override
    public void destroy() {
        super.destroy();

        H5Manager.get().destroyWebView();

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
}
