/*
 * Loads and shows a KsAdSDK full-screen video ad for one slot and reports each stage to a
 * FullscreenVideoADListener and to the base class's reporting methods. The constructor validates
 * the AdInfo. handleAdParams then reports the request and, on the main thread, initializes the SDK
 * and requests an ad in the activity's current orientation. The SDK answers through onError or
 * onFullScreenVideoAdLoad, and a usable ad is stored, announced as loaded and cached, and given an
 * interaction listener that forwards clicks, starts, ends, skips and play errors. showAD plays the
 * stored ad later, and the callbacks return early once isAdDestroy is set or mActivity is null.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

public class KSFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements KsLoadManager.FullScreenVideoAdListener {

    /**
     * Holds the first ad from the load callback; it is null before that callback and after
     * destroy, and showAD does nothing in either state.
     */
    private KsFullScreenVideoAd mFullScreenVideoAd;

    /**
     * Captured when the ad is requested and read by showAD, so playback follows the activity's
     * orientation at request time, not at show time.
     */
    private int orientation;
    /**
     * Built with sound off in onFullScreenVideoAdLoad, the same callback that sets
     * mFullScreenVideoAd, which showAD checks before using it.
     */
    private KsVideoPlayConfig videoPlayConfig;

    public KSFullscreenVideoADDelegate(AdInfo adInfo, String adPosId, int adType, int adIndex, String orderId, Activity activity, FullscreenVideoADListener adListener, int componentType) {
        super(activity, adPosId, adInfo, adIndex, orderId, adListener, componentType);
        // Validation runs inside the constructor, so a bad AdInfo reaches handleAdReqError before
        // the caller receives the object.
        handleAdInfo(adInfo, adType);
    }

    private void handleAdInfo(AdInfo adInfo, int adType) {
        // Any other sdt or ad type ends the request with handleAdReqError before anything is loaded.
        if (adInfo.getSdt() != 16) {
            handleAdReqError();
            return;
        }
        if (adType != 7) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo KS fullscreen video AdInfo : "+adInfo);
        handleAdParams(adInfo);
    }

    private void handleAdParams(AdInfo adInfo) {
        // Returns silently, reporting no error, when the delegate is already destroyed or has no
        // activity.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        String ai = adInfo.getAi();
        String adpi = adInfo.getAdpi();
        // ai is used as the SDK app id and adpi as the numeric slot id; if either is empty, the
        // request fails before anything is reported.
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        // The request is reported before the SDK work is posted, so it is counted even if loading
        // fails later.
        adReq(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                KSADManager.getInstance(mActivity, ai);

                Configuration configuration = mActivity.getResources().getConfiguration();
                // Writes the field, not just a local, so showAD can later turn on landscape
                // playback.
                orientation = configuration.orientation;

                // Any orientation other than landscape or portrait is passed on as
                // ORIENTATION_UNDEFINED.
                if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                    loadAd(adpi, Configuration.ORIENTATION_LANDSCAPE);
                } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                    loadAd(adpi, Configuration.ORIENTATION_PORTRAIT);

                } else {
                    loadAd(adpi, Configuration.ORIENTATION_UNDEFINED);
                }
            }
        });
    }

    /**
     * adpi must parse as a long, and Long.parseLong throws NumberFormatException otherwise. If
     * getLoadManager returns null, the request ends with no callback and no error report.
     */
    private void loadAd(String adpi, int orientation) {
        KsScene scene = new KsScene
                .Builder(Long.parseLong(adpi)) // 此处传入快手广告平台上申请的代码位Id
                .screenOrientation(orientation) // 设置广告的方向
                .build();

        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager != null) {
            loadManager.loadFullScreenVideoAd(scene, this);
        }
    }

    /**
     * Loading starts from the constructor, so the public load and preload entry points do nothing.
     */
    @Override
    public void loadAD() {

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
    public void preloadAD() {

    }

    @Override
    public void destroy() {
        super.destroy();
        // Dropping the reference turns any later showAD into a no-op.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd = null;
        }
    }

    //请求广告回调error
    @Override
    public void onError(int code, String msg) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        // The SDK code is reported as a string, so code 40003 becomes "40003".
        adError(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId, code + "");

        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, msg));
        }
    }

    //请求广告回调成功
    @Override
    public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
        // A null or empty list returns without calling onFailed, so the listener gets no result in
        // that case.
        if (isAdDestroy || mActivity == null || list == null || list.size() == 0) {
            return;
        }
        mFullScreenVideoAd = list.get(0);

        videoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(false).build();
        // If the ad is not enabled, no success is reported and no interaction listener is
        // attached, but the reference stays set, so showAD can still try to play it.
        if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
            if (mADListener != null) {
                // onADLoad, onSuccess and onVideoCached fire back to back, so the video counts as
                // cached as soon as it loads.
                mADListener.onADLoad();
                mADListener.onSuccess(mAdIndex);
            }
            if (mADListener != null) {
                mADListener.onVideoCached();
            }

            adVideoCached(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId);

            mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADClicked();
                    }

                    adClick(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId);
                }

                @Override
                public void onPageDismiss() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADClosed();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        // Play errors also go through onFailed, with the extra value as the
                        // message; for example, code 2 with extra 5 gives AdError(2, "5").
                        mADListener.onFailed(mAdIndex, new AdError(code, extra + ""));
                    }

                    adError(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId, code + "");
                }

                @Override
                public void onVideoPlayEnd() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onVideoComplete();
                    }

                    adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId);
                }

                @Override
                public void onVideoPlayStart() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        // The start of playback counts as the ad being shown, both for the
                        // listener and for the adShow report.
                        mADListener.onADPresent();
                    }
                    adShow(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId);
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
        }
    }

    /**
     * Results delivered here are ignored; only onFullScreenVideoAdLoad drives the flow.
     */
    @Override
    public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

    }

    @Override
    public void showAD(Activity activity) {
        // The guard requires mActivity, but playback uses the activity passed in.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mFullScreenVideoAd != null) {
            // Landscape is only ever switched on here; the config is rebuilt with default settings
            // on each load.
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                videoPlayConfig.setShowLandscape(true);
            }
            mFullScreenVideoAd.showFullScreenVideoAd(activity, videoPlayConfig);
        }
    }
}
