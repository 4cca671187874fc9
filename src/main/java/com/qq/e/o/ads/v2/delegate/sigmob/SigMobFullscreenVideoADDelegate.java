/*
 * Wraps a SigMob interstitial ad as a fullscreen video delegate. The constructor checks the ad
 * config, starts the SDK through SigMobManager and begins loading at once, so no call to loadAD is
 * needed. The SDK then calls back into this object. Each callback forwards the event to
 * mADListener and sends a report through the base class helpers, tagged with mAppPosId, mOrderId
 * and the fixed values 6 and 7. Every callback and showAD return early once isAdDestroy is set or
 * mActivity is null, and destroy also detaches the SDK listener.
 */
package com.qq.e.o.ads.v2.delegate.sigmob;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

public class SigMobFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements WindInterstitialAdListener {
    /**
     * Created only after the config passes validation, so it stays null when the request is
     * rejected; showAD and destroy both check for that.
     */
    private WindInterstitialAd windFullScreenVideoAd;

    public SigMobFullscreenVideoADDelegate(AdInfo adInfo, String adPosId, int adType, int adIndex, String orderId, Activity activity, FullscreenVideoADListener listener, int componentType) {
        super(activity, adPosId, adInfo, adIndex, orderId , listener, componentType);
        handleAdInfo(adInfo, adType);
    }

    /**
     * Accepts the config only when getSdt() is 6 and adType is 7. For example, adType 5 fails the
     * second check and goes straight to handleAdReqError without creating any SDK object.
     */
    private void handleAdInfo(AdInfo adInfo, int adType) {
        if (adInfo.getSdt() != 6) {
            handleAdReqError();
            return;
        }
        if (adType != 7) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo SigMob fullscreen video AdInfo : " + adInfo);
        handleAdParams(adInfo);
    }

    private void handleAdParams(AdInfo adInfo) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        String ai = adInfo.getAi();
        String ak = adInfo.getAk();
        String adpi = adInfo.getAdpi();
        // ak may be empty, since only the app id and placement id are required; if either is
        // missing the request stops before the SDK is started.
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        // initSDK takes effect only on its first call in the process, so the ai and ak of later
        // configs are not applied to the SDK.
        SigMobManager.initSDK(mActivity, ai, ak);
        // The request is reported before the ad object exists, so it is counted even if loading
        // later fails.
        adReq(mActivity.getApplicationContext(), mAppPosId, 6, 7, mOrderId);
        WindInterstitialAdRequest request = new WindInterstitialAdRequest(adpi, ai, null);
        windFullScreenVideoAd = new WindInterstitialAd(mActivity, request);
        // The listener is set before loadAd is queued, so load callbacks come back to this object.
        windFullScreenVideoAd.setWindInterstitialAdListener(this);
        // The field is assigned before the task is posted, so the runnable loads the ad just
        // built; loading is handed to the RunUtil mainThread executor rather than run inline.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                windFullScreenVideoAd.loadAd();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (windFullScreenVideoAd != null) {
            // Detaching the listener stops further SDK callbacks; the isAdDestroy checks in each
            // callback cover events already under way.
            windFullScreenVideoAd.setWindInterstitialAdListener(null);
        }
    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void loadAD() {

    }

    @Override
    public void showAD(Activity activity) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        try {
            // Show is attempted only when the SDK reports the ad ready; otherwise the call does
            // nothing and no failure reaches the listener.
            if (windFullScreenVideoAd != null && windFullScreenVideoAd.isReady()) {
                windFullScreenVideoAd.show(activity, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public void onInterstitialAdLoadSuccess(String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // onADLoad is sent before onSuccess, which passes mAdIndex.
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), mAppPosId, 6, 7, mOrderId);
    }

    @Override
    public void onInterstitialAdPlayStart(String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 6, 7, mOrderId);
    }

    @Override
    public void onInterstitialAdPlayEnd(String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 6, 7, mOrderId);
    }

    @Override
    public void onInterstitialAdClicked(String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 6, 7, mOrderId);
    }

    @Override
    public void onInterstitialAdClosed(String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // Play and load errors are handled the same way: the SDK code and message become an
            // AdError, and the numeric code is reported as a string, so code 5000 becomes "5000".
            mADListener.onFailed(mAdIndex, new AdError(windAdError.getErrorCode(), windAdError.getMessage()));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 6, 7, mOrderId, windAdError.getErrorCode() + "");
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(windAdError.getErrorCode(), windAdError.getMessage()));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 6, 7, mOrderId, windAdError.getErrorCode() + "");
    }

    @Override
    public void onInterstitialAdPreLoadFail(String placementId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // A pre-load failure carries no SDK error, so the listener gets code 0 with the
            // placement id as the message, and no error report is sent.
            mADListener.onFailed(mAdIndex, new AdError(0, placementId));
        }
    }
}
