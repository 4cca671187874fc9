/*
 * Loads and plays one TTAdSdk fullscreen video ad for a caller's activity. The constructor checks
 * the AdInfo and ad type, reports the request, and on the main thread creates a loader from the
 * shared manager. It picks the video orientation from the activity's current configuration and
 * loads with this object as the listener. onFullScreenVideoAdLoad stores the ad, notifies the
 * listener, and attaches an interaction listener that maps show, click, close, complete and skip
 * events to the caller's listener and to server reports. For ads of the download interaction type,
 * it also attaches a download listener. showAD plays the stored ad. Every callback returns early
 * once isAdDestroy is set or mActivity is null.
 */
package com.qq.e.o.ads.v2.delegate.tt;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class TTFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements TTAdNative.FullScreenVideoAdListener {
    private TTAdNative                 mTTAdNative;
    private TTFullScreenVideoAd        mttFullScreenAd;
    /**
     * Becomes true on the first onDownloadActive callback and returns to false on onIdle.
     */
    private boolean                    mHasShowDownloadActive = false;

    /**
     * Loading begins here through handleAdInfo, so loadAD and preloadAD have nothing to do.
     */
    public TTFullscreenVideoADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, String orderId,
            Activity activity, FullscreenVideoADListener fullscreenVideoADListener, int componentType) {
        super(activity, appPosId, adInfo, adIndex, orderId, fullscreenVideoADListener, componentType);

        handleAdInfo(adInfo, adType);
    }

    private void handleAdInfo(AdInfo adInfo, int adType) {
        // The platform type is checked before the ad type, and either mismatch fails the request
        // with no adReq report.
        if (adInfo.getSdt() != 3) {
            handleAdReqError();
            return;
        }
        // Only platform type 3 with ad type 7 is accepted.
        if (adType != 7) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT fullscreen video AdInfo : " + adInfo);
        handleAdParams(adInfo);
    }

    private void handleAdParams(AdInfo adInfo) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        final String appId = adInfo.getAi();
        final String codeId = adInfo.getAdpi();
        // Empty ids fail here, also before adReq is reported.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
            handleAdReqError();
            return;
        }
        // Reports go out with the fixed values 3 and 7 for this delegate.
        adReq(mActivity.getApplicationContext(), mAppPosId, 3, 7, mOrderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId);
                mTTAdNative = ttAdManager.createAdNative(mActivity);
                // Landscape maps to HORIZONTAL and portrait to VERTICAL. Any other orientation
                // value, such as ORIENTATION_UNDEFINED, starts no load, so neither onError nor a
                // load callback follows.
                Configuration configuration = mActivity.getResources().getConfiguration();
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    loadAd(codeId, TTAdConstant.HORIZONTAL);
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    loadAd(codeId, TTAdConstant.VERTICAL);
                }
            }
        });
    }

    private void loadAd(String codeId, int orientation) {
        // The accepted size stays at 1080 x 1920 in both orientations. Only setOrientation
        // changes.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, this);
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    /**
     * These two always return false and 0, whatever the ad's state.
     */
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
        // Only the references are dropped. No destroy call is made on the SDK ad.
        super.destroy();
        if (mttFullScreenAd != null) {
            mttFullScreenAd = null;
        }
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

    @Override
    public void showAD(Activity activity) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mttFullScreenAd != null) {
            mttFullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The SDK code is reported as a string before the listener hears of the failure.
        adError(mActivity.getApplicationContext(), mAppPosId, 3, 7, mOrderId, "" + code);
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The ad is stored before onADLoad and onSuccess run, so a showAD call made from those
        // callbacks finds it.
        mttFullScreenAd = ttFullScreenVideoAd;
        if (mADListener != null) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }
        // Show, click and complete events are both forwarded and reported. Close and skip are only
        // forwarded to the listener.
        mttFullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADPresent();
                }
                adShow(mActivity.getApplicationContext(), mAppPosId, 3, 7, mOrderId);
            }

            @Override
            public void onAdVideoBarClick() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), mAppPosId, 3, 7, mOrderId);
            }

            @Override
            public void onAdClose() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClosed();
                }
            }

            @Override
            public void onVideoComplete() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onVideoComplete();
                }
                adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 3, 7, mOrderId);
            }

            @Override
            public void onSkippedVideo() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onSkippedVideo();
                }
            }
        });
        // The download listener is attached only for download-type ads. Its callbacks only update
        // mHasShowDownloadActive.
        if (mttFullScreenAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            mttFullScreenAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    mHasShowDownloadActive = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

            });
        }
    }

    @Override
    public void onFullScreenVideoCached() {

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullVideoAd) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The listener hears onVideoCached before the cached report is sent.
        if (mADListener != null) {
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), mAppPosId, 3, 7, mOrderId);
    }
}
