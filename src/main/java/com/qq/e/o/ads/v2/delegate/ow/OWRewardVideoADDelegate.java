/*
 * Loads and plays a OneWay rewarded video, turning the SDK's callbacks into RewardVideoADListener
 * events and reporting calls. The constructor keeps the order id and checks the AdInfo for SDK
 * type 5 and ad type 5. With both ids present, it reports a request, configures the SDK through
 * OneWayManager and starts the load. showAD plays only an ad the SDK reports ready. onAdFinish
 * decides between reward, skip and failure. The ad always claims to be valid, and its expiry is
 * recomputed on each call. Callbacks are ignored after destroy or when there is no activity.
 */
package com.qq.e.o.ads.v2.delegate.ow;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWRewardVideoADDelegate extends BaseRewardVideoADDelegate implements OWRewardedAdListener {

  /**
   * Set right after super, before handleAdInfo reads it in the adReq call.
   */
  private final String mOrderId;

  private OWRewardedAd owRewardedAd;

  /**
   * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
   */
  private final long timeStamp30Minute = 1800000;

  public OWRewardVideoADDelegate(AdInfo adInfo,
                                 String appPosId,
                                 int adType,
                                 int adIndex,
                                 String orderId,
                                 Activity activity,
                                 RewardVideoADListener adListener,
                                 int componentType) {
    super(activity, appPosId, adInfo, adIndex, orderId, adListener, componentType);
    mOrderId = orderId;
    handleAdInfo(adInfo, adType);
  }

  private void handleAdInfo(AdInfo adInfo, int adType) {
    // 5 is the OneWay SDK type
    if (adInfo.getSdt() != 5) {
      handleAdReqError();
      return;
    }
    switch (adType) {
      // The accepted ad type is 5, which here has the same value as the SDK type. Any other ad
      // type fails through handleAdReqError.
      case 5:
        ILog.i("handleAdInfo OneWay reward video AdInfo : " + adInfo);
        handleAdParams(adInfo);
        break;

      default:
        handleAdReqError();
        break;
    }
  }

  private void handleAdParams(AdInfo adInfo) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    String accountId = adInfo.getAi();
    String placementId = adInfo.getAdpi();
    // A missing account id or placement id fails before any request is reported.
    if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(placementId)) {
      handleAdReqError();
      return;
    }
    // The first 5 is the SDK type and the second is the ad type. Every later reporting call uses
    // the same pair.
    adReq(mActivity.getApplicationContext(), mAppPosId, 5, 5, mOrderId);
    // The SDK is configured only on the first call to OneWayManager.init, whatever account id
    // later calls pass.
    OneWayManager.init(mActivity, accountId);
    owRewardedAd = new OWRewardedAd(mActivity, placementId, this);
    owRewardedAd.loadAd();
  }


  @Override
  public void loadAD() {
  }

  @Override
  public void showAD(Activity activity) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // A call made before onAdReady is ignored without notice. Readiness reaches the caller through
    // onVideoCached.
    if (owRewardedAd != null && owRewardedAd.isReady()) {
      owRewardedAd.show(activity);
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
  public boolean isValid() {
    // Returns true no matter what time getExpireTimestamp gives.
    return true;
  }

  @Override
  public long getExpireTimestamp() {
    // The value is computed on each call. If elapsedRealtime is 1,000,000 ms, the result is
    // 2,800,000 ms, and a later call returns a later value. elapsedRealtime counts from boot and
    // includes time spent asleep.
    return SystemClock.elapsedRealtime() + timeStamp30Minute;
  }

  @Override
  public void destroy() {
    super.destroy();
    if (owRewardedAd != null) {
      // The SDK ad exists only if a load was started, so it is released only in that case.
      owRewardedAd.destory();
    }
  }

  @Override
  public void onAdReady() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADLoad();
      // The ready signal becomes loaded, success for this delegate's index, then cached, in that
      // order. The cached state is also reported.
      mADListener.onSuccess(mAdIndex);
      mADListener.onVideoCached();
    }
    adVideoCached(mActivity.getApplicationContext(), mAppPosId, 5, 5, mOrderId);
  }

  @Override
  public void onAdShow(String s) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADPresent();
    }
    adShow(mActivity.getApplicationContext(), mAppPosId, 5, 5, mOrderId);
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
    // ERROR reports a failure, using the close type's ordinal as the code and its name in the
    // report.
    if (onewayAdCloseType == OnewayAdCloseType.ERROR) {
      if (mADListener != null) {
        mADListener.onFailed(mAdIndex, new AdError(onewayAdCloseType.ordinal(), onewayAdCloseType.toString()));
      }
      adError(mActivity.getApplicationContext(), mAppPosId, 5, 5, mOrderId,
          onewayAdCloseType.toString());
    }
    if (onewayAdCloseType == OnewayAdCloseType.COMPLETED) {
      // On COMPLETED the reward comes first and completion second. Each report sits inside its
      // listener check, so with no listener neither the reward nor the completion is reported.
      if (mADListener != null) {
        mADListener.onReward();
        adVideoReward(mActivity.getApplicationContext(), mAppPosId, 5, 5, mOrderId);
      }
      if (mADListener != null) {
        mADListener.onVideoComplete();
        adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 5, 5, mOrderId);
      }
    }
    if (onewayAdCloseType == OnewayAdCloseType.SKIPPED) {
      // A skip tells the listener but grants no reward and sends no report.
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
    adClick(mActivity.getApplicationContext(), mAppPosId, 5, 5, mOrderId);
  }

  @Override
  public void onSdkError(OnewaySdkError onewaySdkError, String message) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      // The listener gets the SDK message, while the report gets only the ordinal as text.
      mADListener.onFailed(mAdIndex, new AdError(onewaySdkError.ordinal(), message));
    }
    adError(mActivity.getApplicationContext(), mAppPosId, 5, 5, mOrderId,
        onewaySdkError.ordinal() + "");
  }
}
