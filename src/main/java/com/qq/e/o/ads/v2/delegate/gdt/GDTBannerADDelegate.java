/*
 * Loads a GDT unified banner and places it in the caller's container on request. The constructor
 * accepts only sdk type 0 with banner pattern 1, initializes GDT with the app id, then creates and
 * loads a UnifiedBannerView with this delegate as listener. Load results arrive through
 * onADReceive or onNoAD, and showAD then attaches the view, sized by getBannerLayoutParams.
 * Closing clears the container and releases the view, so later showAD calls do nothing. Events are
 * reported with sdk type 0 and pattern 1.
 */
package com.qq.e.o.ads.v2.delegate.gdt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.download.DownloadConfirmHelper;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;

public class GDTBannerADDelegate extends BaseBannerADDelegate implements UnifiedBannerADListener {

    /**
     * The requested banner height, before conversion: it is multiplied by display density to get
     * pixels. A value of 0 or less means no cap.
     */
    private final int mAdHeight;
    private String mOrderId;
    private UnifiedBannerView bannerView;

    public GDTBannerADDelegate(AdInfo adInfo, String appPosId, int adPattern, int adIndex, int bannerHeight, String orderId,
                    Activity activity, ViewGroup adContainer, BannerADListener adListener, int componentType) {
        super(adInfo, appPosId, adIndex, activity, adContainer, adListener, componentType);
        mAdHeight = bannerHeight;
        handleAdInfo(adInfo, adPattern, orderId);
    }

    /**
     * The banner is full screen width, and its height is the 6.4:1 ratio height, lowered to the
     * requested height when one is given. For example, a width of 1080 gives round(168.75) = 169.
     * With mAdHeight 50 at density 3 the cap is 150, so the height is 150. With mAdHeight 100 the
     * cap is 300, so 169 stays. With mAdHeight 0 the height is 169.
     */
    private RelativeLayout.LayoutParams getBannerLayoutParams() {
        int screenWidth = DisplayUtil.getScreenWidth(mActivity);
        // banner aspect ratio 6.4:1, capped by the requested height if one is given
        int height = Math.round(screenWidth / 6.4F);
        int availableHeight = Math.round(mAdHeight * DisplayUtil.getDisplayDensity(mActivity));
        if (height < availableHeight || availableHeight <= 0) {
            availableHeight = height;
        }
        return new RelativeLayout.LayoutParams(screenWidth, availableHeight);
    }

    private void handleAdInfo(AdInfo adInfo, int adPattern, String orderId) {
        // sdk type 0 is GDT
        if (adInfo.getSdt() != 0) {
            handleAdReqError();
            return;
        }

        // ad pattern 1 is banner
        if (adPattern != 1) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo GDT banner AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (!isAdDestroy && mActivity != null) {
            mOrderId = orderId;
            String appId = adInfo.getAi();
            String posId = adInfo.getAdpi();
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                handleAdReqError();
                return;
            }
            // The request is reported before the SDK is initialized and the load starts.
            adReq(mActivity.getApplicationContext(), mAppPosId, 0, 1, mOrderId);
            GDTManager.init(mActivity, appId);
            bannerView = new UnifiedBannerView(mActivity, posId, this);
            bannerView.loadAD();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        if (bannerView != null) {
            mAdContainer.removeView(bannerView);
            bannerView.destroy();
        }
    }

    @Override
    public void onADReceive() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                // Success does not attach the view; the caller still has to call showAD.
                mADListener.onSuccess(mAdIndex);
            }
            // The download-confirm listener is set only after an ad is received, and only when the
            // global config enables it.
            if (HXADConfig.isDownloadConfirm()) {
                bannerView.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
            }
        }
    }

    @Override
    public void onADExposure() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onADPresent();
            }
            adShow(mActivity.getApplicationContext(), mAppPosId, 0, 1, mOrderId);
        }
    }

    /**
     * The whole container is cleared and bannerView is set to null. After that, showAD is a no-op,
     * and destroy skips removing and destroying the view.
     */
    @Override
    public void onADClosed() {
        if (!isAdDestroy && mActivity != null) {
            if (mAdContainer != null) {
                mAdContainer.removeAllViews();
            }
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }

            if (mADListener != null) {
                mADListener.onADClosed();
            }
        }
    }

    @Override
    public void onADClicked() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onADClicked();
            }
            adClick(mActivity.getApplicationContext(), mAppPosId, 0, 1, mOrderId);
        }
    }

    /**
     * The SDK error is copied into the app's AdError with the same code and message, and its code
     * is reported as a string.
     */
    @Override
    public void onNoAD(AdError adError) {
        if (!isAdDestroy && mActivity != null) {
            ILog.e("onNoAD code=" + adError.getErrorCode() + " msg=" + adError.getErrorMsg());
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.getErrorCode(), adError.getErrorMsg()));
            }
            adError(mActivity.getApplicationContext(), mAppPosId, 0, 1, mOrderId, "" + adError.getErrorCode());
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void showAD() {
        if (!isAdDestroy && mActivity != null) {
            // bannerView is null after onADClosed has cleared it, or when setup failed.
            if (mAdContainer != null && bannerView != null && bannerView.isValid()) {
                // Emptying the container first lets a repeated showAD re-add the same bannerView
                // without adding a view that already has this parent.
                mAdContainer.removeAllViews();
                mAdContainer.addView(bannerView, getBannerLayoutParams());
            }
        }
    }

    @Override
    public void loadAD() {
    }
}
