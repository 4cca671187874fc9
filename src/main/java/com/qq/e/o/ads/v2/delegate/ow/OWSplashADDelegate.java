/*
 * Loads a OneWay splash ad into the given container and reports its life cycle to a
 * SplashADListener, with a local timer that stops waiting. After checking the AdInfo for SDK type
 * 5 and ad type 3, handleAdParams reports the request, configures the SDK, starts the load and
 * starts a 3-second countdown. If the countdown ends first, the listener gets onNoAD and mTimeout
 * stops a ready ad from being shown. A show, finish or SDK error cancels the countdown, and so
 * does destroy, which also clears the container.
 */
package com.qq.e.o.ads.v2.delegate.ow;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;

import java.util.Locale;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWSplashADDelegate extends BaseSplashADDelegate implements OWSplashAdListener {

  /**
   * Set in handleAdParams before any reporting call reads it.
   */
  private String mOrderId;

  private OWSplashAd owSplashAd;

  // Set when the local timeout has reported onNoAD, so a later ready ad is not shown.
  private boolean mTimeout;

  public OWSplashADDelegate(AdInfo adInfo,
                            String appPosId,
                            int adType,
                            String orderId,
                            Activity activity,
                            ViewGroup adContainer,
                            SplashADListener adListener,
                            int componentType) {
    super(adInfo, appPosId, activity,
        adContainer, adListener, componentType);
    handleAdInfo(adInfo, adType, orderId);
  }

  private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
    // 5 is the OneWay SDK type
    if (adInfo.getSdt() != 5) {
      handleAdReqError();
      return;
    }
    switch (adType) {
      // Only ad type 3 is accepted. Any other value fails through handleAdReqError.
      case 3:
        ILog.i("handleAdInfo OneWay splash AdInfo : " + adInfo);
        handleAdParams(adInfo, orderId);
        break;
      default:
        handleAdReqError();
        break;
    }
  }

  private void handleAdParams(AdInfo adInfo, String orderId) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    mOrderId = orderId;
    String accountId = adInfo.getAi();
    String placementId = adInfo.getAdpi();
    if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(placementId)) {
      handleAdReqError();
      return;
    }
    adReq(mActivity.getApplicationContext(), mAppPosId,
        5, 3, mOrderId);
    OneWayManager.init(mActivity, accountId);
    // 5000 is passed to the SDK ad, while the local countdown below lasts 3000 ms. Whichever one
    // ends first decides what the listener hears.
    owSplashAd = new OWSplashAd(mActivity, placementId, this, 5000);
    owSplashAd.loadSplashAd();
    // The countdown starts only after validation and the load call, so a failed validation never
    // raises a timeout.
    mCountDownTimer.start();
  }

  /**
   * It runs 3000 ms in total and calls onTick about once a second, logging the remaining
   * milliseconds, before onFinish.
   */
  private final CountDownTimer mCountDownTimer = new CountDownTimer(3000, 1000) {
    @Override
    public void onFinish() {
      // The flag is set before the listener is told, so an onAdReady arriving after this point
      // does not show the ad.
      mTimeout = true;
      if (mADListener != null) {
        ILog.e(String.format(
            Locale.getDefault(), "onNoAD code=%s, msg=%s",
            200004, "time out."));
        // 200004 is the code this delegate uses for the local timeout.
        mADListener.onNoAD(new AdError(200004, "time out."));
      }
    }

    @Override
    public void onTick(long millisUntilFinished) {
      ILog.e("onTick: " + millisUntilFinished);
    }
  };


  private void cancelCountDown() {
    mCountDownTimer.cancel();
  }

  @Override
  public void destroy() {
    super.destroy();
    // Cancelling the countdown keeps onNoAD from firing after destroy, since onFinish has no
    // destroy check of its own.
    cancelCountDown();
    if (owSplashAd != null) {
      owSplashAd.destory();
    }
    if (mAdContainer != null) {
      // The container is made visible again and emptied of the ad's views.
      mAdContainer.setVisibility(View.VISIBLE);
      mAdContainer.removeAllViews();
    }
  }

  @Override
  public void onAdReady() {
    if (isAdDestroy || mActivity == null || mTimeout) {
      return;
    }
    // Shown into the container as soon as it is ready, unless the timeout has already fired; the
    // timeout stays active until onAdShow.
    owSplashAd.showSplashAd(mAdContainer);
  }

  @Override
  public void onAdShow() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // Cancelled here so the timeout cannot report onNoAD once the ad is on screen.
    cancelCountDown();
    if (mADListener != null) {
      mADListener.onADPresent();
    }
    adShow(mActivity.getApplicationContext(), mAppPosId, 5,
        3, mOrderId);
  }

  @Override
  public void onAdClick() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClicked();
    }
    adClick(mActivity.getApplicationContext(), mAppPosId, 5,
        3, mOrderId);
  }

  @Override
  public void onAdFinish() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    cancelCountDown();
    if (mADListener != null) {
      // The normal end of the splash is reported as onADTimeOver.
      mADListener.onADTimeOver();
    }
  }

  @Override
  public void onAdError(OnewaySdkError onewaySdkError, String message) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // Cancelled first so the listener receives only this onNoAD and not a second one from the
    // timer.
    cancelCountDown();
    if (mADListener != null) {
      mADListener.onNoAD(new AdError(onewaySdkError.ordinal(), message));
    }
    adError(mActivity.getApplicationContext(), mAppPosId, 5,
        3, mOrderId, onewaySdkError.ordinal() + "");
  }
}
