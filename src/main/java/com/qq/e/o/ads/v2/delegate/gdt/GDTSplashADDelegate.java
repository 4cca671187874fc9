/*
 * Fetches a splash ad through the SDK's SplashAD and shows it full size in the host container. The
 * constructor checks the AdInfo: sdt must be 0 and adType 3. It then records the request, builds a
 * FrameLayout with a skip overlay, initialises the SDK through GDTManager and calls fetchAndShowIn
 * on that frame. SDK callbacks arrive at this class as the SplashADListener and are passed on to
 * the wrapper listener. Show, click and error statistics go through the base class with codes 0
 * and 3 and the stored order id. Most callbacks return early once the delegate is destroyed or has
 * no activity, and onADTick keeps the seconds left so that onADDismissed can tell a skip from a
 * time-over.
 */
package com.qq.e.o.ads.v2.delegate.gdt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.download.DownloadConfirmHelper;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;

import java.util.Locale;

public class GDTSplashADDelegate
        extends BaseSplashADDelegate
        implements SplashADListener {

    private FrameLayout mFrameLayout;

    private SplashAD mSplashAD;

    /**
     * Seconds left, as last rounded in onADTick. It stays 0 until the first tick, so a dismissal
     * before any tick is reported as time over.
     */
    private int mCountDownTime;
    private TextView skipView;
    /**
     * Takes one integer, the seconds left; 5 gives "点击跳过 5".
     */
    private final static String SKIP_TEXT = "点击跳过 %d";

    /**
     * Kept so that later SDK callbacks can tag their statistics with the same order as the
     * request.
     */
    private String mOrderId;

    public GDTSplashADDelegate(AdInfo adInfo,
                               String appPosId,
                               int adType,
                               String orderId,
                               Activity activity,
                               ViewGroup container,
                               com.qq.e.o.ads.v2.ads.splash.SplashADListener listener,
                               int componentType) {
        super(adInfo, appPosId, activity, container, listener, componentType);
        // Runs from the constructor, so building the delegate starts the whole request; a rejected
        // AdInfo ends in handleAdReqError before any view is added.
        handleAdInfo(adInfo, adType, orderId);
    }

    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {

        // 验证 sdt
        if (adInfo.getSdt() != 0) {
            handleAdReqError();
            return;
        }

        // 验证 adType
        if (adType != 3) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo " + "GDT splash" + " AdInfo : " + adInfo);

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

        // Stored before the request statistic and before the SDK can call back, because both read
        // it.
        mOrderId = orderId;

        String appId = adInfo.getAi();
        String posId = adInfo.getAdpi();

        // ai becomes the app id for GDTManager.init and adpi the placement id for SplashAD. If
        // either is empty, the method stops before any request statistic.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            // 返回的参数无效
            handleAdReqError();
            return;
        }

        // 进行广告请求
        adReq(mActivity.getApplicationContext(), mAppPosId, 0, 3, mOrderId);

        // 初始化广告容器控件
        initAdContainerView(mActivity);

        // 初始化广点通SDK
        GDTManager.init(mActivity, appId);

        // 请求广点通开屏广告
        mSplashAD = new SplashAD(mActivity, posId, this, 3000);
        mSplashAD.fetchAndShowIn(mFrameLayout);
    }

    private void initAdContainerView(Activity activity) {

        // Wrapper for the skip label; the click listener is set on this wrapper, not on the label.
        RelativeLayout rlSkip = new RelativeLayout(activity);
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlSkip.setLayoutParams(skipParams);

        skipView = new TextView(activity);
        skipView.setText("点击跳过");
        skipView.setTextColor(Color.parseColor("#ffffffff"));
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        skipView.setGravity(Gravity.CENTER);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#80000000"));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        skipView.setBackground(gradientDrawable);

        // Converts dp to pixels for the current density, with the int cast truncating. At density
        // 3 this gives 288 px for the width and 48 px for the margin.
        int dp96 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, DisplayUtil.getDisplayMetrics(activity));
        int dp16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, DisplayUtil.getDisplayMetrics(activity));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(dp96, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textParams.setMargins(dp16, dp16, dp16, dp16);

        rlSkip.addView(skipView, textParams);

        mFrameLayout = new FrameLayout(activity);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        // 添加 广告显示布局
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(mFrameLayout, frameParams);
            // 添加 跳过布局
            mAdContainer.addView(rlSkip);
        }

        // The label starts hidden; onADTick only changes its text.
        skipView.setVisibility(View.GONE);

        rlSkip.setOnClickListener(mSkipViewOnClickListener);
    }

    /**
     * Only reports onADSkip to the wrapper listener; it neither stops the SDK nor destroys the
     * delegate.
     */
    private final View.OnClickListener mSkipViewOnClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mADListener != null) {
                mADListener.onADSkip();
            }
        }
    };

    @Override
    public void destroy() {
        // Clearing the container removes both the ad frame and the skip layout.
        super.destroy();

        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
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
        adShow(mActivity.getApplicationContext(), mAppPosId, 0, 3, mOrderId);
    }

    @Override
    public void onADClicked() {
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
        adClick(mActivity.getApplicationContext(), mAppPosId, 0, 3, mOrderId);
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // 广告已经销毁
        if (isAdDestroy) {
            return;
        }

        // activity为空，无效
        if (mActivity == null) {
            return;
        }

        // Rounds milliseconds to whole seconds: 4600 ms gives 5, and 400 ms gives 0.
        mCountDownTime = Math.round(millisUntilFinished / 1000f);
        skipView.setText(String.format(Locale.getDefault(), SKIP_TEXT, mCountDownTime));
    }

    @Override
    public void onADDismissed() {
        // 广告已经销毁
        if (isAdDestroy) {
            return;
        }

        // activity为空，无效
        if (mActivity == null) {
            return;
        }

        if (mADListener != null) {
            // A positive count means the ad closed before the countdown ended and is reported as a
            // skip. If the last tick was 2400 ms the count is 2, giving a skip; if it was 300 ms
            // the count is 0, giving time over.
            if (mCountDownTime > 0) {
                // 跳过回调
                mADListener.onADSkip();

            } else {
                // 消失回调
                mADListener.onADTimeOver();
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // 广告已经销毁
        if (isAdDestroy) {
            return;
        }

        // activity为空，无效
        if (mActivity == null) {
            return;
        }

        // 无广告回调
        if (mADListener != null) {
            // Copies the SDK error's code and message into the wrapper's own AdError type.
            mADListener.onNoAD(new com.qq.e.o.ads.v2.error.AdError(adError.getErrorCode(), adError.getErrorMsg()));
        }

        // 广告加载异常统计
        adError(mActivity.getApplicationContext(), mAppPosId, 0, 3, mOrderId, adError.getErrorCode() + "");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // 是否开启二次确认
        if (HXADConfig.isDownloadConfirm()) {
            mSplashAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        }
    }

    @Override
    public void onADExposure() {

    }
}
