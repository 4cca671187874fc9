/*
 * Wraps a GDT reward video ad behind the base reward video delegate. The constructor checks the ad
 * info and starts loading. The SDK's callbacks are passed on to the app's listener, while request,
 * show, click, reward, cache, completion and error events are reported with SDK code 0 and ad type
 * 5. Unlike the interstitial, the ad is not shown on its own: callers check isValid or hasShown
 * and then call showAD. The order id is handed to the base class in the constructor, so it is in
 * place before loading, and callbacks return early after destroy or with a null activity.
 */
package com.qq.e.o.ads.v2.delegate.gdt;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.download.DownloadConfirmHelper;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;

import java.util.Map;

public class GDTRewardVideoADDelegate extends BaseRewardVideoADDelegate implements RewardVideoADListener {

  private RewardVideoAD rewardVideoAD;

  public GDTRewardVideoADDelegate(AdInfo pAdInfo, String pAppPosId, int pAdType, int pAdIndex,
                                  String pOrderId, Activity pActivity,
                                  com.qq.e.o.ads.v2.ads.video.RewardVideoADListener pVideoADListener,
                                  int pComponentType) {
    super(pActivity, pAppPosId, pAdInfo, pAdIndex, pOrderId, pVideoADListener, pComponentType);
    handleAdInfo(pAdInfo, pAdType);
  }

  private void handleAdInfo(AdInfo pAdInfo, int pAdType) {
    // SDK type 0 is GDT
    if (pAdInfo.getSdt() != 0) {
      handleAdReqError();
      return;
    }
    // ad type 5 is reward video
    if (pAdType != 5) {
      handleAdReqError();
      return;
    }
    ILog.i("handleAdInfo GDT reward video AdInfo : " + pAdInfo);
    handleAdParams(pAdInfo);
  }

  private void handleAdParams(AdInfo pAdInfo) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    String lAppId = pAdInfo.getAi();
    String lAdPosId = pAdInfo.getAdpi();
    // A null or empty app id or placement id ends the request as an error before anything is
    // reported or loaded.
    if (TextUtils.isEmpty(lAppId) || TextUtils.isEmpty(lAdPosId)) {
      handleAdReqError();
      return;
    }
    adReq(
        mActivity.getApplicationContext(), mAppPosId,
        0, 5,
        mOrderId);
    GDTManager.init(mActivity, lAppId);
    rewardVideoAD = new RewardVideoAD(mActivity, lAdPosId, this);
    rewardVideoAD.loadAD();
  }

  @Override
  public void destroy() {
    super.destroy();
    // Only the reference is dropped here; no SDK destroy call is made.
    if(rewardVideoAD != null) {
      rewardVideoAD = null;
    }
  }

  /**
   * 激励视频广告的过期时间，单位：ms，为当前时间起 30 分钟
   */
  @Override
  public long getExpireTimestamp() {
    // The time is taken at each call, not at load, and uses the elapsedRealtime clock, so it can
    // only be compared with other elapsedRealtime values; 30 * 60 * 1000 gives 1,800,000 ms.
    return SystemClock.elapsedRealtime() + 30 * 60 * 1000;
  }

  @Override
  public boolean hasShown() {
    // Returns false while no ad object is held, including after destroy; isValid below follows the
    // same rule.
    if (rewardVideoAD != null) {
      return rewardVideoAD.hasShown();
    }
    return false;
  }

  @Override
  public boolean isValid() {
    if(rewardVideoAD != null) {
      return rewardVideoAD.isValid();
    }
    return false;
  }

  @Override
  public void loadAD() {

  }

  @Override
  public void onADClick() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClicked();
    }
    adClick(mActivity.getApplicationContext(), mAppPosId, 0,
        5, mOrderId);
  }

  @Override
  public void onADClose() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClosed();
    }
  }

  @Override
  public void onADExpose() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADPresent();
    }

    adShow(
        mActivity.getApplicationContext(), mAppPosId, 0,
        5, mOrderId);
  }

  @Override
  public void onADLoad() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // onADLoad is sent before onSuccess, and the download confirmation listener is set only when
    // the global config enables it.
    if (mADListener != null) {
      mADListener.onADLoad();
      mADListener.onSuccess(mAdIndex);
    }
    if (HXADConfig.isDownloadConfirm()) {
      rewardVideoAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
    }
  }

  @Override
  public void onADShow() {

  }

  @Override
  public void onError(AdError adError) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.getErrorCode(),adError.getErrorMsg()));
    }

    adError(mActivity.getApplicationContext(), mAppPosId, 0,
        5, mOrderId, adError.getErrorCode() + "");
  }

  @Override
  public void onReward(Map<String, Object> map) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // The reward map from the SDK is not passed on; the listener gets a plain onReward and a
    // reward report is sent.
    if (mADListener != null) {
      mADListener.onReward();
    }
    adVideoReward(mActivity.getApplicationContext(), mAppPosId, 0,
        5, mOrderId);
  }

  @Override
  public void onVideoCached() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onVideoCached();
    }

    adVideoCached(mActivity.getApplicationContext(), mAppPosId, 0,
        5, mOrderId);
  }

  @Override
  public void onVideoComplete() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onVideoComplete();
    }

    adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 0,
        5, mOrderId);
  }

  @Override
  public void preloadAD() {

  }

  @Override
  public void showAD(Activity pActivity) {
    // The destroy check uses the stored activity, while the ad is shown on the activity passed in;
    // a missing or invalid ad is skipped with no callback.
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (rewardVideoAD != null && rewardVideoAD.isValid()) {
      rewardVideoAD.showAD(pActivity);
    }
  }

}
