/*
 * Shows an interstitial from the JyAd SDK in a centred square popup over the activity. The
 * constructor checks the AdInfo and reports a request. On the main thread it builds a dimmed
 * layout holding the SDK view and a hidden close icon, then wraps it in a CustomPopWindow. When
 * the SDK delivers an ad, the inner listener reports success and calls showAD, which shows the
 * close icon and posts the popup onto the activity's decor view. The close icon and destroy
 * dismiss the popup and destroy the SDK view on the main thread.
 */
package com.qq.e.o.ads.v2.delegate.jt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.imeiadx.jsdk.jy.mob.JyAd;
import cn.imeiadx.jsdk.jy.mob.JyAdListener2;
import cn.imeiadx.jsdk.jy.mob.JyAdView;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.widget.CustomPopWindow;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class JTInterstitialADDelegate extends BaseInterstitialADDelegate {
    private JyAdView interstitialView;

    /**
     * Created hidden in initViews and made visible in showAD.
     */
    private ImageView ivClose;//关闭按钮

    /**
     * Built once in handleAdParams and cleared in destroy; showAD and the close click check it for
     * null first.
     */
    private CustomPopWindow mPopupWindow;

    private String mOrderId;

    public JTInterstitialADDelegate(AdInfo adInfo, String appPosId, int type, int adIndex, String orderId,
                                    Activity activity, InterstitialADListener adListener, int componentType) {
        super(adInfo, appPosId, adIndex, activity, adListener, componentType);
        handleAdInfo(adInfo, type, orderId);
    }

    private void destroyWebView() {
        if (null != interstitialView) {
            try {
                ViewGroup parent = (ViewGroup) interstitialView.getParent();
                if (parent != null) {
                    parent.removeView(interstitialView);
                }
                interstitialView.removeAllViews();
                interstitialView.destroy();
                interstitialView = null;
            } catch (Exception e) {
                ILog.p(e);
            }
        }
    }

    /**
     * Only sdt 11 with type 2 is accepted; otherwise handleAdReqError is called and nothing is
     * built.
     */
    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        if (adInfo.getSdt() != 11) {
            handleAdReqError();
            return;
        }
        if (type != 2) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo JT interstitial AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (isAdDestroy || null == mActivity) {
            return;
        }
        this.mOrderId = orderId;
        String appId = adInfo.getAi();
        final String posId = adInfo.getAdpi();
        // Both ids must be non-empty, although only posId is passed to the SDK.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }
        // The request is reported before any view exists; the views are built later on the main
        // thread.
        adReq(mActivity.getApplicationContext(), mAppPosId, 11, 2, this.mOrderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                ViewGroup contentView = initViews(mActivity, posId);
                // The popup is a square sized to 80% of the shorter screen side: a 1080 x 1920
                // screen gives min 1080, so 864 x 864. It is neither focusable nor closed by
                // outside touches, so the close icon is the way to close it.
                if (mPopupWindow == null) {
                    Context ctx = mActivity.getApplicationContext();
                    int screenWidth = DisplayUtil.getScreenWidth(ctx);
                    int screenHeight = DisplayUtil.getScreenHeight(ctx);
                    int minWidthHeight = (int) (Math.min(screenWidth, screenHeight) * 0.8);
                    mPopupWindow = new CustomPopWindow.PopupWindowBuilder(mActivity.getApplicationContext())
                            .setView(contentView)
                            .size(minWidthHeight, minWidthHeight)
                            .setFocusable(false)
                            .setOutsideTouchable(false)
                            .create();
                }
            }
        });
    }

    /**
     * Builds a full-size outer layout with a semi-transparent black background and an inner layout
     * holding the SDK view, then puts the close icon at the top right of the outer layout. Also
     * sets interstitialView and ivClose, which showAD and destroy use.
     */
    private ViewGroup initViews(Activity activity, String posId) {
        RelativeLayout rlBg = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rlBgParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlBg.setLayoutParams(rlBgParams);
        GradientDrawable fullBgDrawable = new GradientDrawable();
        fullBgDrawable.setColor(Color.parseColor("#77000000"));
        fullBgDrawable.setShape(GradientDrawable.RECTANGLE);
        rlBg.setBackground(fullBgDrawable);
        RelativeLayout rl = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rl2Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rl2Params);
        if (null != interstitialView) {
            interstitialView = null;
        }
        interstitialView = JyAd.initNormalAdView(
                mActivity, posId, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, new InterstitialAdListener());
        rl.addView(interstitialView, rl2Params);
        rlBg.addView(rl);
        // 添加关闭按钮
        float sizeDP = 24;
        // At density 3 the icon is 72 px square with 12 px margins.
        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(activity);
        float sizePX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDP, metrics);
        int offsetMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) sizePX, (int) sizePX);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);//相对父布局的位置：顶部
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//相对父布局的位置：右侧
        layoutParams.setMargins(offsetMargin, offsetMargin, offsetMargin, offsetMargin);
        ivClose = new ImageView(activity);
        int id = mActivity.getResources().getIdentifier(
                "hx_dislike_icon", "drawable", mActivity.getApplicationContext().getPackageName());
        ivClose.setImageResource(id);
        ivClose.setOnClickListener(mCloseViewOnClickListener);
        // Kept hidden until showAD, so it cannot be tapped before an ad is presented.
        ivClose.setVisibility(View.INVISIBLE);
        rlBg.addView(ivClose, layoutParams);
        return rlBg;
    }

    private final View.OnClickListener mCloseViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // onADClosed is reported only if the popup is actually showing, but destroy runs in
            // every case.
            if (null != mADListener && null != mPopupWindow
                    && null != mPopupWindow.getPopupWindow() && mPopupWindow.getPopupWindow().isShowing()) {
                mADListener.onADClosed();
            }
            destroy();
        }
    };

    @Override
    public void destroy() {
        super.destroy();
        // super.destroy runs first; the SDK view is then destroyed and the popup dismissed on the
        // main thread.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                destroyWebView();
                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
    }

    @Override
    public void showAD() {
        if (isAdDestroy || null == mActivity) {
            return;
        }
        // ivClose and mPopupWindow are set only after the main-thread setup in handleAdParams has
        // run, so both are checked.
        if (null != ivClose) {
            ivClose.setVisibility(View.VISIBLE);
        }
        if (null != mPopupWindow) {
            final View view = mActivity.getWindow().getDecorView();
            // The showAtLocation call is queued on the decor view and runs later on the main
            // thread, not during this call.
            view.post(new Runnable() {
                @Override
                public void run() {
                    mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            });
        }
        if (null != mADListener) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId,
                11, 2, mOrderId);
    }

    @Override
    public void closeAD() {
    }

    /**
     * Each callback returns early once the delegate is destroyed or has no activity, and it calls
     * mADListener on the main thread.
     */
    private final class InterstitialAdListener extends JyAdListener2 {
        @Override
        public void onADReceive() {
            if (isAdDestroy || null == mActivity) {
                return;
            }
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (null != mADListener) {
                        mADListener.onSuccess(mAdIndex);
                    }
                    // showAD is called right after onSuccess, so the popup appears as soon as the
                    // SDK delivers an ad.
                    showAD();
                }
            });
        }

        @Override
        public void onNoAD(final String errCode) {
            if (isAdDestroy || null == mActivity) {
                return;
            }
            // The error is reported with errCode as text ("null" if errCode is null), and the
            // failure reaches the listener with error code 0.
            adError(mActivity.getApplicationContext(),
                    mAppPosId, 11, 2, mOrderId, "" + errCode);
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (null != mADListener) {
                        mADListener.onFailed(mAdIndex, new AdError(0, errCode));
                    }
                }
            });
        }

        @Override
        public void onADExposure() {
        }

        @Override
        public void onADClicked() {
            if (isAdDestroy || null == mActivity) {
                return;
            }
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (null != mADListener) {
                        mADListener.onADClicked();
                    }
                }
            });
            // The click report is sent at once, while the listener call waits for the main thread.
            adClick(mActivity.getApplicationContext(),
                    mAppPosId, 11, 2, mOrderId);
        }
    }
}
