/*
 * Loads and shows a OneWay full-screen video ad, turning the SDK's callbacks into
 * FullscreenVideoADListener events and matching reporting calls. The constructor checks the AdInfo
 * at once. If it names SDK type 5, ad type 7 and both an account id and a placement id, it reports
 * a request, configures the SDK once through OneWayManager and starts the load. Because loading
 * starts in the constructor, loadAD and preloadAD do nothing, and showAD plays only after the SDK
 * reports the ad ready. Each callback does nothing after destroy or when there is no activity.
 */
package com.qq.e.o.ads.v2.delegate.ow;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements OWInterstitialAdListener {

  /**
   * Created in handleAdParams and used by showAD and destroy. It stays null when validation fails,
   * which is why both of them check it.
   */
  private OWInterstitialAd owInterstitialAd;

  public OWFullscreenVideoADDelegate(AdInfo adInfo,
                                     String appPosId,
                                     int adType,
                                     int adIndex,
                                     String orderId,
                                     Activity activity,
                                     FullscreenVideoADListener adListener,
                                     int componentType) {
    super(activity, appPosId, adInfo, adIndex, orderId, adListener, componentType);
    // Runs after super so that the base fields it reads (mActivity, mAppPosId, mOrderId,
    // isAdDestroy) are already set. A mismatch ends in handleAdReqError instead of a load.
    handleAdInfo(adInfo, adType);
  }

  private void handleAdInfo(AdInfo adInfo, int adType) {
    // 5 is the OneWay SDK type
    if (adInfo.getSdt() != 5) {
      handleAdReqError();
      return;
    }
    switch (adType) {
      // Only ad type 7 is accepted. With SDK type 5 and any other ad type, for example 2, the
      // request fails through handleAdReqError.
      case 7:
        ILog.i("handleAdInfo OneWay fullscreen video AdInfo : " + adInfo);
        handleAdParams(adInfo);
        break;

      default:
        handleAdReqError();
        break;
    }
  }

  private void handleAdParams(AdInfo adInfo) {
    // After destroy, or without an activity, nothing is requested and no error is raised either.
    if (isAdDestroy || mActivity == null) {
      return;
    }
    String accountId = adInfo.getAi();
    String placementId = adInfo.getAdpi();
    // A null or empty account id or placement id fails before adReq is called, so a request is
    // reported only for loads that actually start.
    if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(placementId)) {
      handleAdReqError();
      return;
    }
    // The 5 and 7 passed here and to every later reporting call are the same SDK type and ad type
    // that handleAdInfo checked.
    adReq(mActivity.getApplicationContext(), mAppPosId, 5, 7, mOrderId);
    // The SDK is configured before the ad object is created. OneWayManager does this only on its
    // first call, so the first account id it receives is the one the SDK keeps.
    OneWayManager.init(mActivity, accountId);
    owInterstitialAd = new OWInterstitialAd(mActivity, placementId, this);
    owInterstitialAd.loadAd();
  }

  @Override
  public void loadAD() {
  }

  @Override
  public void showAD(Activity activity) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // A call made before onAdReady is ignored without notice. The caller learns that the ad is
    // ready from onVideoCached.
    if (owInterstitialAd != null && owInterstitialAd.isReady()) {
      owInterstitialAd.show(activity);
    }
  }

  @Override
  public void preloadAD() {
  }

  @Override
  public boolean hasShown() {
    return false;
  }

  @Override
  public long getExpireTimestamp() {
    return 0;
  }

  @Override
  public void destroy() {
    super.destroy();
    // The SDK ad is released only if a load was started.
    if (owInterstitialAd != null) {
      owInterstitialAd.destory();
    }
  }

  @Override
  public void onAdReady() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      // One ready signal becomes three listener events in this order: loaded, success for this
      // delegate's index, then cached. The cached state is also reported.
      mADListener.onADLoad();
      mADListener.onSuccess(mAdIndex);
      mADListener.onVideoCached();
    }
    adVideoCached(mActivity.getApplicationContext(), mAppPosId, 5, 7, mOrderId);
  }

  @Override
  public void onAdShow(String s) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADPresent();
    }
    adShow(mActivity.getApplicationContext(), mAppPosId, 5, 7, mOrderId);
  }

  @Override
  public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClosed();
    }
  }

  @Override
  public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // The close type chooses the outcome. ERROR reports a failure, COMPLETED reports completion,
    // and SKIPPED only tells the listener without a report. Closing itself is signalled separately
    // in onAdClose.
    if (onewayAdCloseType == OnewayAdCloseType.ERROR) {
      if (mADListener != null) {
        // The error code is the ordinal of the close type, so it depends on the order of the SDK
        // enum's constants.
        mADListener.onFailed(mAdIndex, new AdError(onewayAdCloseType.ordinal(), onewayAdCloseType.toString()));
      }
      adError(mActivity.getApplicationContext(), mAppPosId, 5, 7, mOrderId,
          onewayAdCloseType.toString());
    }
    if (onewayAdCloseType == OnewayAdCloseType.COMPLETED) {
      if (mADListener != null) {
        mADListener.onVideoComplete();
      }
      adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 5, 7, mOrderId);
    }
    if (onewayAdCloseType == OnewayAdCloseType.SKIPPED) {
      if (mADListener != null) {
        mADListener.onSkippedVideo();
      }
    }
  }

  @Override
  public void onAdClick(String s) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClicked();
    }
    adClick(mActivity.getApplicationContext(), mAppPosId, 5, 7, mOrderId);
  }

  @Override
  public void onSdkError(OnewaySdkError onewaySdkError, String message) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      // The listener gets the SDK message, but the report gets only the ordinal as text. For
      // example, ordinal 3 is reported as "3".
      mADListener.onFailed(mAdIndex, new AdError(onewaySdkError.ordinal(), message));
    }
    adError(mActivity.getApplicationContext(), mAppPosId, 5, 7, mOrderId,
        onewaySdkError.ordinal() + "");
  }
}
