/*
 * Wraps a GDT native express ad behind the base native delegate. The constructor checks the ad
 * info, creates an internal FrameLayout and loads one ad sized from the requested width.
 * onADLoaded puts the first returned view into that FrameLayout and hands the FrameLayout to the
 * listener. showAD later renders the view and moves the FrameLayout into the caller's container,
 * so rendering needs onADLoaded to have run first. Request, success, show, click and error events
 * are reported with SDK code 0 and ad type 4, and callbacks stop after destroy or when the
 * activity is null.
 */
package com.qq.e.o.ads.v2.delegate.gdt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.download.DownloadConfirmHelper;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;

import java.util.List;

public class GDTNativeADDelegate extends BaseNativeADDelegate
        implements NativeExpressAD.NativeExpressADListener {

  private NativeExpressAD nativeExpressAD;
  private NativeExpressADView nativeExpressADView;
  /**
   * Requested width in dp; zero, or a width wider than the screen, falls back to the screen width
   * in getMyADSize.
   */
  private final int mAdWidth;
  private final boolean mAutoRender;
  /**
   * The delegate's own wrapper view: getAdView, onSuccess and showAD all hand out this same
   * FrameLayout, and it stays null until a request passes the checks.
   */
  private FrameLayout adContainer;
  private String mOrderId;
  public GDTNativeADDelegate(AdInfo pAdInfo, String pAppPosId, int pAdType, int pAdIndex,
                             int pAdWidth, int pAdHeight, String pOrderId, Activity pActivity,
                             ViewGroup pAdContainer, NativeADListener pNativeADListener,
                             boolean pAutoRender, int pComponentType) {
    super(pAdInfo, pAppPosId, pAdIndex, pActivity, pAdContainer, pNativeADListener, pComponentType);
    mAdWidth = pAdWidth;
    mAutoRender = pAutoRender;

    handleAdInfo(pAdInfo, pAdType, pOrderId);
  }

  @Override
  public void destroy() {
    super.destroy();
    if (nativeExpressADView != null) {
      nativeExpressADView.destroy(); //记得在不需要广告时释放。
      nativeExpressADView = null;
    }
    if (nativeExpressAD != null) {
      nativeExpressAD = null;
    }

    if(adContainer != null) {
      adContainer.removeAllViews();
    }

    if(mAdContainer != null) {
      mAdContainer.removeAllViews();
    }
  }

  @Override
  public View getAdView() {
    return adContainer;
  }

  @Override
  public void loadAD() {

  }

  @Override
  public void onADClicked(NativeExpressADView nativeExpressADView) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClicked();
    }
    adClick(
            mActivity.getApplicationContext(), mAppPosId, 0,
            4, mOrderId);
  }

  @Override
  public void onADClosed(NativeExpressADView nativeExpressADView) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClosed();
    }
  }

  @Override
  public void onADExposure(NativeExpressADView nativeExpressADView) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADPresent();
    }
    adShow(
            mActivity.getApplicationContext(), mAppPosId, 0,
            4, mOrderId);
  }

  @Override
  public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

  }

  @Override
  public void onADLoaded(List<NativeExpressADView> adList) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    ILog.e("onADLoaded size=" + adList.size());
    // Only the first view is used, matching the count of 1 passed to loadAD; a view from an
    // earlier load is destroyed before it is replaced.
    if (nativeExpressADView != null) {
      nativeExpressADView.destroy();
    }
    nativeExpressADView = adList.get(0);
    // The view is added only when the SDK reports it valid, yet onSuccess and the success report
    // are sent either way.
    if (adContainer != null) {
      if (nativeExpressADView.isValid()) {
        adContainer.removeAllViews();
        adContainer.addView(nativeExpressADView);
      }
    }
    if (mADListener != null) {
      mADListener.onSuccess(mAdIndex, adContainer);
    }
    adReqSuccess(
            mActivity.getApplicationContext(), mAppPosId, 0,
            4, mOrderId);
  }

  @Override
  public void onNoAD(AdError adError) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    ILog.e("onNoAD code=" + adError.getErrorCode() + " msg=" + adError.getErrorMsg());
    if (mADListener != null) {
      mADListener.onFailed(
              mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.getErrorCode(),
                      adError.getErrorMsg()));
    }
    adError(
            mActivity.getApplicationContext(), mAppPosId,
            0, 4, mOrderId,
            adError.getErrorCode() + "");
  }

  @Override
  public void onRenderFail(NativeExpressADView nativeExpressADView) {
    ILog.e("gdt native ad delegate onRenderFail");
  }

  @Override
  public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    ILog.e("gdt native ad delegate onRenderSuccess");
  }

  @Override
  public void preloadAD() {

  }

  @Override
  public void render() {
    if (nativeExpressADView != null) {
      nativeExpressADView.render();
      if (HXADConfig.isDownloadConfirm()) {
        nativeExpressADView.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
      }
      // pattern type 2 is a video ad
      if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
        nativeExpressADView.setMediaListener(new NativeExpressMediaListener() {
          @Override
          public void onVideoInit(NativeExpressADView nativeExpressADView) {
            /**
             * 视频初始化完成
             */
          }

          @Override
          public void onVideoReady(NativeExpressADView nativeExpressADView,
                                   long videoDuration) {
            /**
             * 视频准备完成，开始播放
             */
          }

          @Override
          public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            /**
             * 视频加载中
             */
          }

          @Override
          public void onVideoStart(NativeExpressADView nativeExpressADView) {
            /**
             * 视频开始播放
             */
          }

          @Override
          public void onVideoPause(NativeExpressADView nativeExpressADView) {
            /**
             * 视频暂停
             */
          }

          @Override
          public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            /**
             * 视频播放完毕
             */
          }

          @Override
          public void onVideoError(NativeExpressADView nativeExpressADView,
                                   com.qq.e.comm.util.AdError adError) {
            /**
             * 视频播放出错
             */
          }

          @Override
          public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            /**
             * 视频详情页打开
             */
          }

          @Override
          public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            /**
             * 视频详情页关闭
             */
          }

          @Override
          public void onVideoCached(NativeExpressADView nativeExpressADView) {
            /**
             * 视频缓存完成
             */
          }
        });

      }
    }
  }

  private void handleAdInfo(AdInfo pAdInfo, int pAdType, String pOrderId) {
    // SDK type 0 is GDT
    if (pAdInfo.getSdt() != 0) {
      handleAdReqError();
      return;
    }
    // ad type 4 is native
    if (pAdType != 4) {
      handleAdReqError();
      return;
    }
    ILog.i("handleAdInfo GDT native AdInfo : " + pAdInfo);
    handleAdParams(pAdInfo, pOrderId);
  }

  private void handleAdParams(AdInfo pAdInfo, String pOrderId) {
    if (isAdDestroy || mActivity == null) {
      return;
    }

    mOrderId = pOrderId;
    String lAppId = pAdInfo.getAi();
    String lAdPosId = pAdInfo.getAdpi();
    // Both the app id and the placement id are required; a null or empty value in either ends the
    // request as an error.
    if (TextUtils.isEmpty(lAppId) || TextUtils.isEmpty(lAdPosId)) {
      handleAdReqError();
      return;
    }

    adReq(
            mActivity.getApplicationContext(), mAppPosId,
            0, 4,
            mOrderId);
    // The wrapper must exist before loading starts, since onADLoaded adds the loaded view into it.
    initAdContainerView(mActivity);
    GDTManager.init(mActivity, lAppId);
    nativeExpressAD = new NativeExpressAD(mActivity, getMyADSize(), lAdPosId, this);
    nativeExpressAD.loadAD(1);
  }

  private void initAdContainerView(Activity pActivity) {
    adContainer = new FrameLayout(pActivity);
  }

  @Override
  public void showAD(Activity pActivity, ViewGroup pContainerView) {
    // The given activity replaces the stored one before the destroy check, so passing null stops
    // the show. Rendering is started here rather than on load, and the wrapper is moved into the
    // caller's container after that container's children are removed.
    mActivity = pActivity;

    if (isAdDestroy || mActivity == null ) {
      return;
    }
    render();
    if (pContainerView != null) {
      pContainerView.removeAllViews();
      pContainerView.addView(adContainer);
    }
  }

  private ADSize getMyADSize() {
    // Compares in pixels, then converts back to dp for an ADSize with automatic height. For
    // example, if the requested width comes to 900 px on a 1080 px screen, 900 px is used; if it
    // comes to 1200 px or 0 px, 1080 px is used.
    int lScreenWidth = DisplayUtil.getScreenWidth(mActivity);
    int lADWidth = DisplayUtil.dp2px(mActivity, mAdWidth);
    int lWidth = (lScreenWidth >= lADWidth) && (lADWidth > 0) ? lADWidth : lScreenWidth;
    lWidth = DisplayUtil.px2dp(mActivity, lWidth);
    return new ADSize(lWidth, ADSize.AUTO_HEIGHT);
  }
}
