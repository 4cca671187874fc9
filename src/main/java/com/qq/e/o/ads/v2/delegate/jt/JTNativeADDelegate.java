/*
 * Loads a native ad and wraps it with a close icon in a container the caller can place. The
 * constructor checks the ad info and reports the request. A posted main-thread task then builds
 * the JyAdView and a same-size overlay holding the close icon. When NativeAdListener hears an ad
 * is received, both views go into adContainer, which is passed to onSuccess and returned by
 * getAdView. showAD or render then report presentation through adShow. Clicks, failures and the
 * close icon are forwarded to the NativeADListener, with request, show, click and error reports
 * all tagged sdt 11 and type 4.
 */
package com.qq.e.o.ads.v2.delegate.jt;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.imeiadx.jsdk.jy.mob.JyAd;
import cn.imeiadx.jsdk.jy.mob.JyAdListener2;
import cn.imeiadx.jsdk.jy.mob.JyAdView;

import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * Native ad delegate that shows a JyAdView inside its own FrameLayout, with a close button laid
 * over the ad. It only accepts ad info with sdt 11 and ad type 4.
 */
public class JTNativeADDelegate extends BaseNativeADDelegate {
    /**
     * Created on the main thread by the task posted in handleAdParams, so it stays null for a
     * short time after the constructor returns.
     */
    private JyAdView nativeView;
    private String mOrderId;
    private final int mAdWidth;
    private final int mAdHeight;
    private final boolean mAutoRender;
    private final int mAdStyle;
    /**
     * A new container is built on each initCloseView call. It holds nativeView first and then
     * rlClose, so the close overlay is drawn above the ad.
     */
    private FrameLayout adContainer;
    private RelativeLayout rlClose;
    private ImageView ivClose;

    /**
     * Closing reports onADClosed first and then tears everything down via destroy, so the listener
     * hears the close before the views are emptied.
     */
    private final View.OnClickListener mCloseViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADClosed();
            }
            destroy();
        }
    };

    /**
     * handleAdInfo runs last, so mAdWidth, mAdHeight and mAdStyle are already set when the posted
     * layout step reads them.
     */
    public JTNativeADDelegate(AdInfo adInfo, String mAppPosId, int adType, int mAdIndex, int mAdWidth, int mAdHeight, int style, String orderId, Activity mActivity, ViewGroup mContainer, NativeADListener mADListener, boolean mAutoRender, int componentType) {
        super(adInfo, mAppPosId, mAdIndex, mActivity, mContainer, mADListener, componentType);
        this.mAdWidth = mAdWidth;
        this.mAdHeight = mAdHeight;
        this.mAutoRender = mAutoRender;
        this.mAdStyle = style;
        handleAdInfo(adInfo, adType, orderId);
    }

    /**
     * Starts from the screen width, capped at mAdWidth dp when that is positive, and derives the
     * height from the style's aspect ratio, capped at mAdHeight dp when positive. Example: screen
     * 1080 px, density 3, mAdWidth 300 gives 900 px; style 2 (3:2) gives 600 px; mAdHeight 150
     * caps it to 450, giving 900×450. A width or height of 0 leaves that side uncapped.
     */
    private RelativeLayout.LayoutParams getNativeLayoutParams(int style) {
        int widthPx = DisplayUtil.getScreenWidth(mActivity);
        int maxWidthPx = DisplayUtil.dp2px(mActivity, mAdWidth);
        if (widthPx >= maxWidthPx && maxWidthPx > 0) {
            widthPx = maxWidthPx;
        }
        float ratioWidth = 16f;
        float ratioHeight = 9f;
        // Style 4 is taller than wide (2:3), styles 2 and 3 are wider (3:2), and any other style
        // keeps 16:9.
        if (style == 4) {
            ratioWidth = 2;
            ratioHeight = 3;
        } else if (style == 2 || style == 3) {
            ratioWidth = 3;
            ratioHeight = 2;
        }
        // Multiplies before dividing in float and then rounds. For example, 1080 × 9 / 16 = 607.5
        // rounds to 608.
        int heightPx = Math.round(widthPx * ratioHeight / ratioWidth);

        int maxHeightPx = Math.round(mAdHeight * DisplayUtil.getDisplayDensity(mActivity));
        if (heightPx >= maxHeightPx && maxHeightPx > 0) {
            heightPx = maxHeightPx;
        }

        return new RelativeLayout.LayoutParams(widthPx, heightPx);
    }

    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        // Any other sdt or ad type fails the request at once, before anything is sent.
        if (adInfo.getSdt() != 11) {
            handleAdReqError();
            return;
        }
        if (adType != 4) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo JT native AdInfo : " + adInfo);

        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        this.mOrderId = orderId;
        String pid = adInfo.getAi();
        final String posId = adInfo.getAdpi();

        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }
        // The request is reported before the view exists, so it is counted even if the ad later
        // fails.
        adReq(mActivity.getApplicationContext(), mAppPosId, 11, 4, mOrderId);

        if (nativeView != null) {
            nativeView = null;
        }
        // View creation is posted to the main thread. posId is final so the runnable can capture
        // it.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                nativeView = JyAd.initNormalAdView(mActivity, posId, -1, -1, new NativeAdListener());
                nativeView.setLayoutParams(getNativeLayoutParams(mAdStyle));
                // Must follow setLayoutParams, because the close overlay copies nativeView's
                // layout params to match the ad's size.
                initCloseView(mActivity);
            }
        });

    }


    /**
     * Detaches nativeView and any earlier close icon from their old parents first. Android rejects
     * adding a view that already has a parent, and both views are re-added later.
     */
    private void initCloseView(final Activity activity) {
        adContainer = new FrameLayout(activity);

        if (nativeView != null) {
            ViewGroup parentView = (ViewGroup) nativeView.getParent();
            if (parentView != null) {
                parentView.removeView(nativeView);
            }
        }
        if (ivClose != null) {
            ViewGroup parentView = (ViewGroup) ivClose.getParent();
            if (parentView != null) {
                parentView.removeView(ivClose);
            }
        }

        // 关闭按钮容器
        rlClose = new RelativeLayout(activity);
        // The overlay matches the ad's size, so aligning the icon top-right puts it on the ad's
        // top-right corner.
        rlClose.setLayoutParams(nativeView.getLayoutParams());

        float closeSizeDp = 24f;
        float margin = 4f;
        // 24 dp and 4 dp become pixels for this display. At density 3 that is a 72 px icon with 12
        // px margins.
        int closeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, closeSizeDp, DisplayUtil.getDisplayMetrics(activity));
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, DisplayUtil.getDisplayMetrics(activity));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(closeSize, closeSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(marginPx, marginPx, marginPx, marginPx);

        ivClose = new ImageView(activity);
        // The drawable is looked up by name in the host app's package at run time.
        ivClose.setImageResource(mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable", mActivity.getApplicationContext().getPackageName()));
        ivClose.setOnClickListener(mCloseViewOnClickListener);
        rlClose.addView(ivClose, params);
    }

    private final class NativeAdListener extends JyAdListener2 {
        @Override
        public void onADReceive() {
            if (isAdDestroy || mActivity == null) {
                return;
            }
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // The container is cleared before re-adding so a repeated receive does not
                    // stack duplicate children.
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(nativeView);
                        adContainer.addView(rlClose);
                    }

                    if (mADListener != null) {
                        mADListener.onSuccess(mAdIndex, adContainer);
                    }
                }
            });
        }

        @Override
        public void onNoAD(final String error) {
            if (isAdDestroy || mActivity == null) {
                return;
            }
            // Concatenating with an empty string turns a null error into the text "null" for the
            // report.
            adError(mActivity.getApplicationContext(), mAppPosId, 11, 4, mOrderId, "" + error);

            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (mADListener != null) {
                        mADListener.onFailed(mAdIndex, new AdError(0, error));
                    }
                }
            });
        }

        @Override
        public void onADClicked() {
            if (isAdDestroy || mActivity == null) {
                return;
            }
            if (mADListener != null) {
                mADListener.onADClicked();
            }
            adClick(mActivity.getApplicationContext(), mAppPosId, 11, 4, mOrderId);
        }

        /**
         * Exposure is ignored here. Presentation is reported by render or showAD instead.
         */
        @Override
        public void onADExposure() {

        }
    }


    @Override
    public void destroy() {
        super.destroy();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (nativeView != null) {
                    nativeView.destroy();
                }
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                if (mAdContainer != null) {
                    mAdContainer.removeAllViews();
                }
            }
        });
    }

    @Override
    public View getAdView() {
        return adContainer;
    }

    /**
     * Loading already starts in the constructor, so preload and load do nothing.
     */
    @Override
    public void preloadAD() {

    }

    @Override
    public void loadAD() {

    }

    @Override
    public void render() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 11, 4, mOrderId);
    }

    @Override
    public void showAD(Activity activity, ViewGroup container) {
        // The activity is replaced before the checks, so a null activity here stops the call.
        // Until the posted creation task has run, nativeView is null and nothing is shown.
        mActivity = activity;
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (nativeView == null) {
            return;
        }
        if (container != null) {
            container.removeAllViews();
            container.addView(adContainer);
        }

        // Presentation is reported here only with auto-render. Otherwise render is expected to
        // report it.
        if (mAutoRender) {
            if (mADListener != null) {
                mADListener.onADPresent();
            }
            adShow(mActivity.getApplicationContext(), mAppPosId, 11, 4, mOrderId);
        }
    }
}
