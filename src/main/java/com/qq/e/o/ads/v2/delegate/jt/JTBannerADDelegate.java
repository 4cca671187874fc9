/*
 * Shows a banner from the JyAd SDK inside a host container, with a close icon laid over its
 * top-right corner. The constructor checks the AdInfo and, if it passes, reports a request and
 * builds the SDK view and its close-icon wrapper on the main thread. showAD later puts that
 * wrapper into mAdContainer. The inner listener passes SDK load, failure and click events to the
 * BannerADListener on the main thread and reports failures and clicks through the base class. The
 * close icon and destroy tear the views down on the main thread.
 */
package com.qq.e.o.ads.v2.delegate.jt;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.imeiadx.jsdk.jy.mob.JyAd;
import cn.imeiadx.jsdk.jy.mob.JyAdListener2;
import cn.imeiadx.jsdk.jy.mob.JyAdView;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class JTBannerADDelegate extends BaseBannerADDelegate {

    private JyAdView bannerView;
    /**
     * Requested height in dp, turned into pixels in getBannerLayoutParams; zero or less means the
     * width-based default height is used.
     */
    private final int mAdHeight;
    private ImageView ivClose;//关闭按钮
    /**
     * Wrapper holding bannerView and the close icon; showAD adds this to the container, not
     * bannerView itself.
     */
    private RelativeLayout rlClose;

    /**
     * Set in handleAdParams and sent with every request, show, error and click report.
     */
    private String mOrderId;

    public JTBannerADDelegate(AdInfo adInfo, String appPosId, int type, int adIndex, int height, String orderId,
                              Activity activity, ViewGroup container,
                              BannerADListener adListener, int componentType) {
        super(adInfo, appPosId, adIndex, activity, container, adListener, componentType);
        // Assigned before handleAdInfo runs, so the layout built from this delegate sees the
        // requested height.
        this.mAdHeight = height;
        handleAdInfo(adInfo, type, orderId);
    }

    /**
     * Removes the SDK view from its parent, clears and destroys it, then drops the reference; an
     * exception is logged instead of being thrown.
     */
    private void destroyWebView() {
        if (null != bannerView) {
            try {
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                if (parent != null) {
                    parent.removeView(bannerView);
                }
                bannerView.removeAllViews();
                bannerView.destroy();
                bannerView = null;
            } catch (Exception e) {
                ILog.p(e);
            }
        }
    }

    /**
     * Height is capped at the screen width divided by 6.4: with width 1080 the default is
     * round(168.75) = 169; mAdHeight 50 at density 3 gives 150, which is used; mAdHeight 100 gives
     * 300, so 169 is kept; mAdHeight 0 gives 0, so 169 is kept.
     */
    private RelativeLayout.LayoutParams getBannerLayoutParams() {
        int width = DisplayUtil.getScreenWidth(mActivity);
        int defaultHeight = Math.round(width / 6.4f);
        int realHeight = Math.round(mAdHeight * DisplayUtil.getDisplayDensity(mActivity));
        int height = defaultHeight;
        if (defaultHeight >= realHeight && realHeight > 0) {
            height = realHeight;
        }
        return new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * Only sdt 11 with type 1 is accepted; anything else goes to handleAdReqError and no SDK view
     * is ever created.
     */
    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        if (adInfo.getSdt() != 11) {
            handleAdReqError();
            return;
        }
        if (type != 1) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo JT banner AdInfo : " + adInfo);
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
        adReq(mActivity.getApplicationContext(), mAppPosId, 11, 1, this.mOrderId);
        if (bannerView != null) {
            bannerView = null;
        }
        // bannerView stays null until this runnable has run on the main thread, and showAD returns
        // early until then.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                bannerView = JyAd.initNormalAdView(mActivity, posId,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, new BannerAdListener());
                bannerView.setLayoutParams(getBannerLayoutParams());
                initCloseView(mActivity);
            }
        });
    }

    /**
     * A View can have only one parent, so bannerView and any earlier close icon are detached
     * first; adding them to the new RelativeLayout would otherwise throw IllegalStateException.
     */
    private void initCloseView(Activity activity) {
        if (null != bannerView) {
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null) {
                parent.removeView(bannerView);
            }
        }
        if (null != ivClose) {
            ViewGroup parent = (ViewGroup) ivClose.getParent();
            if (parent != null) {
                parent.removeView(ivClose);
            }
        }
        rlClose = new RelativeLayout(activity);
        if (null != bannerView) {
            rlClose.addView(bannerView);
        }

        // Icon size and margin scale with density: at density 3 the icon is 72 px square with 12
        // px margins.
        float sizeDP = 24;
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
        rlClose.addView(ivClose, layoutParams);
    }

    @Override
    public void destroy() {
        super.destroy();
        // super.destroy runs first; the views are then removed on the main thread, the close icon
        // before the SDK view.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (null != ivClose) {
                    ViewGroup parent = (ViewGroup) ivClose.getParent();
                    if (parent != null) {
                        parent.removeView(ivClose);
                    }
                    ivClose = null;
                }
                destroyWebView();
            }
        });
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void showAD() {
        if (isAdDestroy || null == mActivity) {
            return;
        }
        // bannerView is null until the main-thread setup in handleAdParams has run, or after
        // destroy.
        if (null == bannerView) {
            return;
        }
        // Any earlier content of the container is cleared, so only this banner's wrapper remains.
        if (null != mAdContainer) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(rlClose);
        }
        if (null != mADListener) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId,
                11, 1, mOrderId);
    }

    /**
     * Reports onADClosed before destroy, so the listener is called while the delegate still holds
     * it.
     */
    private final View.OnClickListener mCloseViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mADListener) {
                mADListener.onADClosed();
            }
            destroy();
        }
    };

    /**
     * Each callback returns early once the delegate is destroyed or has no activity, and it calls
     * mADListener on the main thread.
     */
    private final class BannerAdListener extends JyAdListener2 {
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
                }
            });
        }

        /**
         * The error is reported with errCode as text ("null" if errCode is null), and the failure
         * reaches the listener with error code 0.
         */
        @Override
        public void onNoAD(final String errCode) {
            if (isAdDestroy || null == mActivity) {
                return;
            }
            adError(mActivity.getApplicationContext(),
                    mAppPosId, 11, 1, mOrderId, "" + errCode);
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
            adClick(mActivity.getApplicationContext(),
                    mAppPosId, 11, 1, mOrderId);
        }


    }
}
