/*
 * Shows a Baidu banner inside a host container, with a close button laid over it. The constructor
 * checks the ad info (sdt 2, ad type 1) and the app and code ids, reports the request and builds
 * the close view. Then, on the main thread, it sets the app id and creates the AdView, which is
 * added to a container kept invisible. showAD adds the close overlay and makes the container
 * visible. AdView callbacks feed the listener and the show, click and error tracking; each
 * non-empty callback does nothing after destroy. destroy removes the close button, makes the
 * container visible again and tears down the banner view.
 */
package com.qq.e.o.ads.v2.delegate.bd;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import org.json.JSONObject;

public class BDBannerADDelegate extends BaseBannerADDelegate implements AdViewListener {

    private AdView bannerView;
    private RelativeLayout rlClose;
    private ImageView ivClose;
    private String mOrderId;

    /**
     * A tap on the close icon tells the listener first, then destroy removes the icon and the
     * banner.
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
     * Height in dp; it is turned into pixels with the display density in getBannerLayoutParams.
     */
    private final int mAdHeight;

    public BDBannerADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, int adHeight, String orderId,
                              Activity activity, ViewGroup container, BannerADListener adListener, int componentType) {
        super(adInfo, appPosId, adIndex, activity, container, adListener, componentType);
        mAdHeight = adHeight;
        // All loading starts here in the constructor, so loadAD has nothing left to do.
        handleAdInfo(adInfo, adType, orderId);
    }

    @Override
    public void loadAD() {
        // Do nothing
    }

    /**
     * The view is detached from its parent before it is destroyed, and any exception is only
     * logged, so destroy always reaches its end.
     */
    private void destroyWebView() {
        if (bannerView != null) {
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
     * Width is the full screen; height is the smaller of screenW/6.4 and the ad height in pixels.
     * Example: a 1080 px screen gives minH 169, and 50 dp at density 3 gives 150, so 150 is used.
     * A height of 0 or less falls back to minH.
     */
    private RelativeLayout.LayoutParams getBannerLayoutParams() {
        final int screenW = DisplayUtil.getScreenWidth(mActivity);
        final int minH = Math.round(screenW / 6.4f);
        final int adH = Math.round(mAdHeight * DisplayUtil.getDisplayDensity(mActivity));
        if (adH > 0) {
            if (minH < adH) {
                return new RelativeLayout.LayoutParams(screenW, minH);
            } else {
                return new RelativeLayout.LayoutParams(screenW, adH);
            }
        }

        return new RelativeLayout.LayoutParams(screenW, minH);
    }

    private void handleAdInfo(final AdInfo adInfo, final int adType, String orderId) {
        // Only sdt 2 and ad type 1 are accepted; anything else, or no ad info, ends in the error path.
        if (adInfo == null || adInfo.getSdt() != 2) {
            handleAdReqError();
            return;
        }
        final int at = 1;
        if (adType != at) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo BD banner AdInfo : " + adInfo);

        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(final AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) return;
        mOrderId = orderId;
        final String appId = adInfo.getAi();
        final String codeId = adInfo.getAdpi();
        final int at = 1;
        // Empty ids end in the error path before any request is reported.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
            handleAdReqError();
            return;
        }

        // Reported with sdt 2 and ad type 1, the same pair that the show, click and error reports
        // use.
        adReq(mActivity.getApplicationContext(), mAppPosId, 2, at, mOrderId);

        if (bannerView != null) {
            bannerView = null;
        }
        // The close view is built here, ahead of the banner, so that showAD has rlClose ready to
        // add.
        initCloseView(mActivity);

        // SDK setup and creation of the AdView are posted to the main thread, because the view is
        // added to the container there.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AdSettings.setSupportHttps(true);
                AdView.setAppSid(mActivity, appId);
                loadBannerAd(codeId);
            }
        });
    }

    /**
     * Any earlier close icon is detached first. A new 24 dp icon is placed at the top-right with 4
     * dp margins, inside a fresh RelativeLayout.
     */
    private void initCloseView(Activity activity) {
        if (ivClose != null) {
            ViewGroup parent = (ViewGroup) ivClose.getParent();
            if (parent != null) {
                parent.removeView(ivClose);
            }
        }

        rlClose = new RelativeLayout(activity);
        final float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f,
                DisplayUtil.getDisplayMetrics(activity));
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
                DisplayUtil.getDisplayMetrics(activity));
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams((int) size, (int) size);
        flp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        flp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flp.setMargins(margin, margin, margin, margin);
        ivClose = new ImageView(activity);
        // The drawable is looked up by name at runtime in the host app's package.
        ivClose.setImageResource(mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable",
                mActivity.getApplicationContext().getPackageName()));
        ivClose.setOnClickListener(mCloseViewOnClickListener);
        rlClose.addView(ivClose, flp);
    }

    private void loadBannerAd(String codeId) {
        bannerView = new AdView(mActivity, codeId);
        bannerView.setListener(this);
        bannerView.setLayoutParams(getBannerLayoutParams());
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(bannerView);
            // The container stays invisible until showAD, a load failure or destroy makes it
            // visible.
            mAdContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (ivClose != null) {
            ViewGroup parent = (ViewGroup) ivClose.getParent();
            if (parent != null) {
                parent.removeView(ivClose);
            }
            ivClose = null;
        }
        // mAdContainer is null when construction bailed out on a null ad info.
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.VISIBLE);
        }
        destroyWebView();
    }

    @Override
    public void onAdReady(AdView adView) {

    }

    @Override
    public void onAdShow(JSONObject jsonObject) {
        if (isAdDestroy || mActivity == null) return;
        adShow(mActivity.getApplicationContext(), mAppPosId, 2, 1, mOrderId);
    }

    @Override
    public void onAdClick(JSONObject jsonObject) {
        if (isAdDestroy || mActivity == null) return;
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 2, 1, mOrderId);
    }

    @Override
    public void onAdFailed(String reason) {
        if (isAdDestroy || mActivity == null) return;
        // Makes the container visible again on failure, so the host is not left with a hidden
        // container.
        mAdContainer.setVisibility(View.VISIBLE);
        adError(mActivity.getApplicationContext(), mAppPosId, 2, 1, mOrderId, "0");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, reason));
        }
    }

    /**
     * The SDK's switch callback counts as both a load success and a presentation.
     */
    @Override
    public void onAdSwitch() {
        if (isAdDestroy || mActivity == null) return;
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
            mADListener.onADPresent();
        }
    }

    @Override
    public void onAdClose(JSONObject jsonObject) {
        if (isAdDestroy || mActivity == null) return;
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    /**
     * The close overlay is added after the banner, so it draws on top of it.
     */
    @Override
    public void showAD() {
        if (isAdDestroy || mActivity == null) return;
        if (mAdContainer != null) {
            mAdContainer.addView(rlClose);
            mAdContainer.setVisibility(View.VISIBLE);
        }
    }
}
