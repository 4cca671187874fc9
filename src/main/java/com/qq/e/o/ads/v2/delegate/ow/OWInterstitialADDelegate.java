/*
 * Loads a OneWay interstitial image ad and shows it as soon as it is ready, passing the SDK's
 * callbacks to an InterstitialADListener and to reporting calls. The constructor checks the AdInfo
 * for SDK type 5 and ad type 2. handleAdParams then stores the order id, reports the request,
 * configures the SDK through OneWayManager and starts the load. onAdReady notifies the listener
 * and posts showAD to the main thread, so showing needs no call from outside. Callbacks are
 * ignored after destroy or when there is no activity.
 */
package com.qq.e.o.ads.v2.delegate.ow;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import mobi.oneway.export.Ad.OWInterstitialImageAd;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWInterstitialADDelegate extends BaseInterstitialADDelegate implements OWInterstitialImageAdListener {

  /**
   * Held here because the base constructor takes no order id. It is assigned in handleAdParams
   * before any reporting call reads it.
   */
  private String mOrderId;

  /**
   * Stays null if validation fails. showAD and destroy both check it.
   */
  private OWInterstitialImageAd owInterstitialImageAd;


  public OWInterstitialADDelegate(AdInfo adInfo,
                                  String appPosId,
                                  int adType,
                                  int adIndex,
                                  String orderId,
                                  Activity activity,
                                  InterstitialADListener adListener,
                                  int componentType) {
    super(adInfo, appPosId, adIndex, activity, adListener, componentType);
    handleAdInfo(adInfo, adType, orderId);
  }

  private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
    // 5 is the OneWay SDK type
    if (adInfo.getSdt() != 5) {
      handleAdReqError();
      return;
    }
    switch (adType) {
      // Only ad type 2 is accepted here. Any other value fails through handleAdReqError.
      case 2:
        ILog.i("handleAdInfo OneWay interstitial AdInfo : " + adInfo);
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
    // Stored before the id check, so the value is already in place for every later reporting call.
    mOrderId = orderId;
    String accountId = adInfo.getAi();
    String placementId = adInfo.getAdpi();
    if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(placementId)) {
      handleAdReqError();
      return;
    }
    // 5 is the SDK type and 2 is the ad type, the same values handleAdInfo checked.
    adReq(mActivity.getApplicationContext(), mAppPosId, 5, 2, mOrderId);
    OneWayManager.init(mActivity, accountId);
    owInterstitialImageAd = new OWInterstitialImageAd(mActivity, placementId, this);
    owInterstitialImageAd.loadAd();
  }

  @Override
  public void showAD() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // isReady prevents a show before the load completes. When showAD is reached from onAdReady,
    // the ad has just reported ready.
    if (owInterstitialImageAd != null && owInterstitialImageAd.isReady()) {
      owInterstitialImageAd.show(mActivity);
    }
  }

  @Override
  public void closeAD() {

  }

  @Override
  public void destroy() {
    super.destroy();
    if (owInterstitialImageAd != null) {
      owInterstitialImageAd.destory();
    }
  }

  @Override
  public void onAdReady() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      // The listener hears success for this delegate's index first, then that the ad was received.
      mADListener.onSuccess(mAdIndex);
      mADListener.onADReceive();
    }
    // Posting runs showAD on the main thread, whatever thread delivered this callback. showAD
    // checks the destroy state again, so a destroy in between prevents the show.
    RunUtil.get().mainThread().execute(new Runnable() {
      @Override
      public void run() {
        showAD();
      }
    });

  }

  @Override
  public void onAdShow(String s) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADPresent();
    }
    adShow(mActivity.getApplicationContext(), mAppPosId, 5, 2, mOrderId);
  }

  @Override
  public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {

  }

  @Override
  public void onAdClick(String s) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClicked();
    }
    adClick(mActivity.getApplicationContext(), mAppPosId, 5, 2, mOrderId);
  }

  @Override
  public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // On ERROR the listener gets onFailed, with the close type's ordinal as the code, and then
    // onADClosed. Every other close type produces onADClosed alone.
    if (onewayAdCloseType == OnewayAdCloseType.ERROR) {
      if (mADListener != null) {
        mADListener.onFailed(mAdIndex, new AdError(onewayAdCloseType.ordinal(), onewayAdCloseType.toString()));
      }
      adError(mActivity.getApplicationContext(), mAppPosId, 5, 2, mOrderId,
          onewayAdCloseType.toString());
    }
    if (mADListener != null) {
      mADListener.onADClosed();
    }
  }

  @Override
  public void onSdkError(OnewaySdkError onewaySdkError, String message) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      // The code is the SDK error's ordinal, so it follows the order of that enum's constants. The
      // report receives the same ordinal as text.
      mADListener.onFailed(mAdIndex, new AdError(onewaySdkError.ordinal(), message));
    }
    adError(mActivity.getApplicationContext(), mAppPosId, 5, 2, mOrderId,
        onewaySdkError.ordinal() + "");
  }
}
