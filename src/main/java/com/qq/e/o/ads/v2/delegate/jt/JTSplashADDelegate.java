/*
 * Loads a full-screen splash ad into mAdContainer with a skip label that counts down from 5. The
 * constructor checks the ad info, reports the request and builds the container before adding the
 * JyAdView. SplashAdListener turns a received ad into onADPresent. Exposure triggers showAD, which
 * reports the show, reveals the skip label and starts the countdown that ends in onADTimeOver. A
 * skip tap reports onADSkip. Failures and clicks are forwarded to the SplashADListener, and every
 * report uses sdt 11 and type 3.
 */
package com.qq.e.o.ads.v2.delegate.jt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.imeiadx.jsdk.jy.mob.JyAd;
import cn.imeiadx.jsdk.jy.mob.JyAdListener2;
import cn.imeiadx.jsdk.jy.mob.JyAdView;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.Locale;

/**
 * Splash delegate that fills mAdContainer with a JyAdView and overlays a skip label with a
 * 5-second countdown. It only accepts sdt 11 and ad type 3.
 */
public class JTSplashADDelegate extends BaseSplashADDelegate {
    private JyAdView splashView;
    private TextView skipView;
    /**
     * Format for the skip label; %d is filled with the whole seconds left.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    private String mOrderId;
    /**
     * Last whole-second value shown, written by each countdown tick.
     */
    private int mCountDownTime;
    private CountDownTimer mCountDownTimer;
    private FrameLayout mFrameLayout;
    /**
     * Skip only cancels the timer when a listener is set. With no timer started yet,
     * mCountDownTimer is still null here, and there is nothing to cancel.
     */
    private final View.OnClickListener mSkipViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADSkip();
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
            }
        }
    };

    /**
     * All validation and view setup happen during construction; this class has no separate load
     * step.
     */
    public JTSplashADDelegate(AdInfo adInfo, String mAppPosId, int adType, String orderId, Activity mActivity, ViewGroup mContainer, SplashADListener mADListener, int componentType) {
        super(adInfo, mAppPosId, mActivity, mContainer, mADListener, componentType);
        handleAdInfo(adInfo, adType, orderId);
    }

    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        // A wrong sdt or an ad type other than 3 fails the request before anything is reported or
        // built.
        if (adInfo.getSdt() != 11) {
            handleAdReqError();
            return;
        }
        if (adType != 3) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo JT splash AdInfo : " + adInfo);

        handleAdParams(adInfo, orderId);
    }

    private void handleAdParams(AdInfo adInfo, String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        this.mOrderId = orderId;
        String pid = adInfo.getAi();
        String posId = adInfo.getAdpi();

        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }
        // Reported before the view is created, so a request counts even if no ad arrives.
        adReq(mActivity.getApplicationContext(), mAppPosId, 11, 3, mOrderId);

        if (splashView != null) {
            splashView = null;
        }
        // Must run before the ad view is added, because it creates mFrameLayout, the parent the
        // splash view is added to next. Without mAdContainer the frame is still built but never
        // attached.
        initAdContainerView(mActivity);
        // Unlike the native delegate, the view is created on the calling thread rather than
        // posted.
        splashView = JyAd.initNormalAdView(mActivity, posId, -1, -1, new SplashAdListener());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFrameLayout.addView(splashView, params);
    }

    /**
     * Builds a frame for the ad plus a wrapper layout holding a rounded, semi-transparent skip
     * label in the top-right corner.
     */
    private void initAdContainerView(Activity activity) {
        RelativeLayout skipLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams skipLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipLayout.setLayoutParams(skipLayoutParams);

        skipView = new TextView(activity);
        skipView.setText("点击跳过 5");
        skipView.setTextColor(Color.parseColor("#ffffffff"));
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        skipView.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#80000000"));
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is 35 raw pixels, not converted from dp.
        drawable.setCornerRadius(35);
        skipView.setBackground(drawable);
        // At density 3 these give 6 px and 24 px, used as vertical and horizontal padding and as
        // 24 px margins.
        int dp2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, DisplayUtil.getDisplayMetrics(activity));
        int dp8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, DisplayUtil.getDisplayMetrics(activity));
        RelativeLayout.LayoutParams sivParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        sivParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        sivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sivParams.setMargins(dp8, dp8, dp8, dp8);
        skipView.setPadding(dp8, dp2, dp8, dp2);
        skipLayout.addView(skipView, sivParams);

        mFrameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The frame is added before the skip layout so the label is drawn above the ad. An
        // existing content is cleared first.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(mFrameLayout, flParams);
            mAdContainer.addView(skipLayout);
        }
        // Hidden until exposure, so the label only appears once showAD starts the countdown.
        skipView.setVisibility(View.GONE);
        // The listener is on the wrapper layout rather than the label.
        skipLayout.setOnClickListener(mSkipViewOnClickListener);
    }

    private void showAD() {
        // Runs on the main thread via onADExposure; CountDownTimer callbacks are delivered on the
        // thread that created it.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 11, 3, mOrderId);
        skipView.setVisibility(View.VISIBLE);
        // 5000 ms with 1000 ms ticks. Rounding, not truncation, makes a first tick at 4998 ms show
        // 5 rather than 4.
        mCountDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownTime = Math.round(millisUntilFinished / 1000f);
                skipView.setText(String.format(Locale.getDefault(), SKIP_TEXT, mCountDownTime));
            }

            @Override
            public void onFinish() {
                skipView.setVisibility(View.GONE);
                if (mADListener != null) {
                    mADListener.onADTimeOver();
                }
            }
        }.start();
    }

    private final class SplashAdListener extends JyAdListener2 {
        @Override
        public void onADReceive() {
            if (isAdDestroy || mActivity == null) {
                return;
            }
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // Receipt is reported as presentation. The countdown waits for the separate
                    // exposure callback.
                    if (mADListener != null) {
                        mADListener.onADPresent();
                    }
                }
            });
        }

        @Override
        public void onNoAD(final String error) {
            if (isAdDestroy || mActivity == null) {
                return;
            }
            // A null error becomes the text "null" through the empty-string concatenation.
            adError(mActivity.getApplicationContext(), mAppPosId, 11, 3, mOrderId, "" + error);

            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (mADListener != null) {
                        mADListener.onNoAD(new AdError(0, error));
                    }
                }
            });
        }

        @Override
        public void onADClicked() {
            if (isAdDestroy || mActivity == null) {
                return;
            }
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (mADListener != null) {
                        mADListener.onADClicked();
                    }
                }
            });
            // The click report is sent right away on the callback thread, while the listener call
            // waits for the main thread.
            adClick(mActivity.getApplicationContext(), mAppPosId, 11, 3, mOrderId);
        }

        @Override
        public void onADExposure() {
            if (isAdDestroy || mActivity == null) {
                return;
            }
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    showAD();
                }
            });
        }
    }


    @Override
    public void destroy() {
        // A running countdown timer is cancelled, and the ad view is destroyed.
        super.destroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The timer is cancelled synchronously, and only the view teardown is posted to the main
        // thread.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    splashView.destroy();
                }
            }
        });
    }
}
