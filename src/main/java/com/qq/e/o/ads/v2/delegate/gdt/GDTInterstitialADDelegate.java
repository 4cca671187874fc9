/*
 * Wraps a GDT unified interstitial ad behind the base interstitial delegate. The constructor
 * checks the ad info, then reports a request and loads an ad. The SDK's listener callbacks are
 * passed on to the app's InterstitialADListener, while show, click and error events are reported
 * through the base class. Once the SDK reports render success the ad is shown at once, so callers
 * normally need not call showAD. Every callback returns early after destroy or when the activity
 * is null.
 */
package com.qq.e.o.ads.v2.delegate.gdt;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.download.DownloadConfirmHelper;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;

public class GDTInterstitialADDelegate extends BaseInterstitialADDelegate
    implements UnifiedInterstitialADListener {

  private UnifiedInterstitialAD mInterstitialAD;
  private String mOrderId;

  public GDTInterstitialADDelegate(
      AdInfo pAdInfo,
      String pAppPosId,
      int pAdType,
      int pAdIndex,
      String pOrderId,
      Activity pActivity,
      InterstitialADListener pIADListener,
      int pComponentType) {
    super(pAdInfo, pAppPosId, pAdIndex, pActivity, pIADListener, pComponentType);
    handleAdInfo(pAdInfo, pAdType, pOrderId);
  }

  /**
   * Ad info meant for another SDK or ad kind is rejected through handleAdReqError before any
   * request is reported or any SDK object is created.
   */
  private void handleAdInfo(AdInfo pAdInfo, int pAdType, String pOrderId) {
    // SDK type 0 is GDT
    if (pAdInfo.getSdt() != 0) {
      handleAdReqError();
      return;
    }
    // ad type 2 is interstitial
    if (pAdType != 2) {
      handleAdReqError();
      return;
    }
    ILog.i("handleAdInfo GDT interstitial AdInfo : " + pAdInfo);
    handleAdParams(pAdInfo, pOrderId);
  }

  private void handleAdParams(AdInfo pAdInfo, String pOrderId) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // The order id is kept for every later report call, so it is set before adReq and before the
    // SDK can call back.
    mOrderId = pOrderId;
    String lAppId = pAdInfo.getAi();
    String lAdPosId = pAdInfo.getAdpi();
    // Both the app id and the placement id are required; a null or empty value in either ends the
    // request as an error.
    if (TextUtils.isEmpty(lAppId) || TextUtils.isEmpty(lAdPosId)) {
      handleAdReqError();
      return;
    }
    // The 0 and 2 passed here and in the other report calls are the same SDK and ad type codes
    // checked in handleAdInfo.
    adReq(
        mActivity.getApplicationContext(), mAppPosId,
        0, 2,
        mOrderId);
    // Any earlier ad object is closed and destroyed before a new one replaces it, so one
    // interstitial is held at a time.
    if (mInterstitialAD != null) {
      mInterstitialAD.close();
      mInterstitialAD.destroy();
      mInterstitialAD = null;
    }
    // The SDK is initialized before the ad object is built; GDTManager skips this after its first
    // call.
    GDTManager.init(mActivity, lAppId);
    mInterstitialAD = new UnifiedInterstitialAD(mActivity, lAdPosId, this);
    mInterstitialAD.loadAD();
  }

  /**
   * 关闭广告
   */
  @Override
  public void closeAD() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // With no ad object held, closing reports failure code 200006 to the listener instead.
    if (mInterstitialAD != null) {
      mInterstitialAD.close();
    } else if (mADListener != null) {
      mADListener.onFailed(mAdIndex, new AdError(200006, "iad null."));
    }
  }

  @Override
  public void destroy() {
    // As in closeAD, destroying with no ad object held reports failure code 200006.
    super.destroy();
    if (mInterstitialAD != null) {
      mInterstitialAD.destroy();
      mInterstitialAD = null;
    } else if (mADListener != null) {
      mADListener.onFailed(mAdIndex, new AdError(200006, "iad null."));
    }
  }

  @Override
  public void onADClicked() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClicked();
    }
    adClick(
        mActivity.getApplicationContext(), mAppPosId, 0,
        2, mOrderId);
  }

  @Override
  public void onADClosed() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClosed();
    }
  }

  @Override
  public void onADExposure() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADPresent();
    }
    adShow(
        mActivity.getApplicationContext(), mAppPosId, 0,
        2, mOrderId);
  }

  @Override
  public void onADLeftApplication() {

  }

  @Override
  public void onADOpened() {

  }

  @Override
  public void onADReceive() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // Load success is reported as onSuccess with this delegate's index, then onADReceive; the
    // download confirmation listener is attached only when the global config enables it.
    if (mADListener != null) {
      mADListener.onSuccess(mAdIndex);
      mADListener.onADReceive();
    }
    if (HXADConfig.isDownloadConfirm()) {
      mInterstitialAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
    }
  }

  @Override
  public void onNoAD(com.qq.e.comm.util.AdError adError) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // The SDK error code and message are copied into this library's own AdError type, and the code
    // is also sent as a string in the error report.
    if (mADListener != null) {
      mADListener.onFailed(
          mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.getErrorCode(),
              adError.getErrorMsg()));
    }
    adError(
        mActivity.getApplicationContext(), mAppPosId,
        0, 2,
        mOrderId, adError.getErrorCode() + "");
  }

  @Override
  public void onRenderFail() {
    ILog.e("gdt interstitial ad delegate onRenderFail");
  }

  @Override
  public void onRenderSuccess() {
    ILog.e("gdt interstitial ad delegate onRenderSuccess");
    // Showing starts here, so a loaded ad appears as soon as rendering succeeds.
    showAD();
  }

  @Override
  public void onVideoCached() {

  }

  @Override
  public void showAD() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // The SDK's validity check runs before showing; a missing or invalid ad reports code 200006.
    if (mInterstitialAD != null && mInterstitialAD.isValid()) {
      mInterstitialAD.show();
    } else if (mADListener != null) {
      mADListener.onFailed(mAdIndex, new AdError(200006, "iad null."));
    }
  }
}
