/*
 * Loads and shows a GDT full-screen interstitial video. The constructor accepts only sdk type 0
 * with pattern 7, initializes GDT, creates a UnifiedInterstitialAD with sound on at autoplay, and
 * starts loadFullScreenAD. onADReceive registers this delegate as the media listener, which brings
 * in the video callbacks, and reports the load. showAD plays the ad on the activity passed in, as
 * long as the ad is still valid. Every callback is skipped once the delegate is destroyed or has
 * no activity. Otherwise events go to mADListener and are reported with sdk type 0 and pattern 7.
 */
package com.qq.e.o.ads.v2.delegate.gdt;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.download.DownloadConfirmHelper;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;

public class GDTFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements UnifiedInterstitialADListener,
        UnifiedInterstitialMediaListener {

    private UnifiedInterstitialAD unifiedInterstitialAD;

    public GDTFullscreenVideoADDelegate(AdInfo adInfo, String appPosId, int adPattern, int adIndex, String orderId,
                                      Activity activity, FullscreenVideoADListener adListener, int componentType) {
        super(activity, appPosId, adInfo, adIndex, orderId, adListener, componentType);
        handleAdInfo(adInfo, adPattern);
    }

    private void handleAdInfo(AdInfo adInfo, int adPattern) {
        // sdk type 0 is GDT
        if (adInfo.getSdt() != 0) {
            handleAdReqError();
            return;
        }

        // ad pattern 7 is fullscreen video
        if (adPattern != 7) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo GDT fullscreen video AdInfo : " + adInfo);
        handleAdParams(adInfo);
    }

    private void handleAdParams(AdInfo adInfo) {
        if (!isAdDestroy && mActivity != null) {
            final String appId = adInfo.getAi();
            final String posId = adInfo.getAdpi();
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                handleAdReqError();
                return;
            }
            adReq(mActivity.getApplicationContext(), mAppPosId, 0, 7, mOrderId);

            // release the previously loaded ad
            if (unifiedInterstitialAD != null) {
                unifiedInterstitialAD.close();
                unifiedInterstitialAD.destroy();
                unifiedInterstitialAD = null;
            }

            GDTManager.init(mActivity, appId);
            unifiedInterstitialAD = new UnifiedInterstitialAD(mActivity, posId, this);
            // setAutoPlayMuted(false) makes the video start with sound.
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(false)
                    .build();
            unifiedInterstitialAD.setVideoOption(option);
            unifiedInterstitialAD.loadFullScreenAD();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        // Returns a fixed 0 instead of a time derived from the load.
        return 0;
    }

    @Override
    public void onADReceive() {
        if (!isAdDestroy && mActivity != null) {
            if (unifiedInterstitialAD != null) {
                // The media listener is attached here, after the ad arrives, not when the ad
                // object is created.
                unifiedInterstitialAD.setMediaListener(this);
                if (HXADConfig.isDownloadConfirm()) {
                    unifiedInterstitialAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                }
            }
            // On receipt the listener gets onADLoad and onSuccess. onVideoCached arrives
            // separately, through the SDK's cache callback.
            if (mADListener != null) {
                mADListener.onADLoad();
                mADListener.onSuccess(mAdIndex);
            }
        }
    }

    @Override
    public void onVideoCached() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onVideoCached();
            }
            adVideoCached(mActivity.getApplicationContext(), mAppPosId, 0, 7, mOrderId);
        }
    }

    @Override
    public void onADExposure() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onADPresent();
            }
            adShow(mActivity.getApplicationContext(), mAppPosId, 0, 7, mOrderId);
        }
    }

    @Override
    public void onADClicked() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onADClicked();
            }
            adClick(mActivity.getApplicationContext(), mAppPosId, 0, 7, mOrderId);
        }
    }

    /**
     * Only the listener is told. The ad object is kept until destroy or a reload releases it.
     */
    @Override
    public void onADClosed() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onADClosed();
            }
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    /**
     * Load failures keep the SDK's code and message, and the code is reported as a string.
     */
    @Override
    public void onNoAD(AdError adError) {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.getErrorCode(), adError.getErrorMsg()));
            }
            adError(mActivity.getApplicationContext(), mAppPosId, 0, 7, mOrderId, "" + adError.getErrorCode());
        }
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoReady(long l) {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoComplete() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onVideoComplete();
            }
            adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 0, 7, mOrderId);
        }
    }

    /**
     * Playback errors use the same onFailed and adError path as load failures, so the listener can
     * tell them apart only by code or message.
     */
    @Override
    public void onVideoError(AdError adError) {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.getErrorCode(), adError.getErrorMsg()));
            }
            adError(mActivity.getApplicationContext(), mAppPosId, 0, 7, mOrderId, "" + adError.getErrorCode());
        }
    }

    @Override
    public void onVideoPageOpen() {
    }

    @Override
    public void onVideoPageClose() {
    }

    /**
     * Always reports not shown, whatever has been played.
     */
    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public void preloadAD() {
    }

    @Override
    public void loadAD() {
    }

    /**
     * The activity passed in is used here, not mActivity. A null activity or an invalid ad makes
     * the call do nothing, and no callback follows.
     */
    @Override
    public void showAD(Activity activity) {
        if (!isAdDestroy && mActivity != null) {
            if (unifiedInterstitialAD != null && activity != null && unifiedInterstitialAD.isValid()) {
                unifiedInterstitialAD.showFullScreenAD(activity);
            }
        }
    }

    /**
     * Render results are only logged, and neither one reaches the listener.
     */
    @Override
    public void onRenderSuccess() {
        ILog.e("gdt fullscreen video ad delegate onRenderSuccess");
    }

    @Override
    public void onRenderFail() {
        ILog.e("gdt fullscreen video ad delegate onRenderFail");
    }
}
