/*
 * Wraps a SigMob rewarded video ad as a reward video delegate. The constructor validates the
 * config, reports the request, starts the SDK through SigMobManager and begins loading at once.
 * The SDK callbacks then forward each event to mADListener and send a report tagged with the fixed
 * values 6 and 5. The reward is decided only on close, from the reward info the SDK hands over.
 * All callbacks and showAD stop once isAdDestroy is set or mActivity is null, and destroy detaches
 * the SDK listener.
 */
package com.qq.e.o.ads.v2.delegate.sigmob;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public class SigMobRewardVideoADDelegate extends BaseRewardVideoADDelegate implements WindRewardedVideoAdListener {
    /**
     * Stays null until the config passes validation; showAD and destroy check for that.
     */
    private WindRewardedVideoAd windRewardedVideoAd;

    public SigMobRewardVideoADDelegate(AdInfo adInfo, String adPosId, int adType, int adIndex, String orderId, Activity activity, RewardVideoADListener listener, int componentType) {
        super(activity, adPosId, adInfo , adIndex, orderId, listener, componentType);
        handleAdInfo(adInfo, adType);
    }

    /**
     * Only getSdt() 6 with adType 5 continues. For instance, adType 7 is rejected through
     * handleAdReqError before any SDK work.
     */
    private void handleAdInfo(AdInfo adInfo, int adType) {
        if (adInfo.getSdt() != 6) {
            handleAdReqError();
            return;
        }
        if (adType != 5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo SigMob reward video AdInfo : " + adInfo);
        handleAdParams(adInfo);
    }

    private void handleAdParams(AdInfo adInfo) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        String ai = adInfo.getAi();
        String ak = adInfo.getAk();
        String adpi = adInfo.getAdpi();
        // Only the app id and placement id must be non-empty; ak may be empty.
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        // The request is reported before initSDK, so it is counted even if startup or loading
        // fails.
        adReq(mActivity.getApplicationContext(), mAppPosId, 6, 5, mOrderId);
        // Only the first initSDK call in the process starts the SDK, so later ai and ak values are
        // ignored.
        SigMobManager.initSDK(mActivity, ai, ak);
        WindRewardAdRequest request = new WindRewardAdRequest(adpi, ai, null);
        windRewardedVideoAd = new WindRewardedVideoAd(mActivity, request);
        windRewardedVideoAd.setWindRewardedVideoAdListener(this);
        // The ad and its listener are set up before the task is posted, so the runnable loads the
        // ad just built, through the RunUtil mainThread executor.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                windRewardedVideoAd.loadAd();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (windRewardedVideoAd != null) {
            // Detaching the listener stops further SDK callbacks after destroy.
            windRewardedVideoAd.setWindRewardedVideoAdListener(null);
        }
    }

    @Override
    public boolean isValid() {
        // Returns true whether or not the ad has loaded; readiness is checked separately in
        // showAD.
        return true;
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
            // Shows only when the SDK reports the ad ready; otherwise nothing happens. Any SDK
            // exception is printed and swallowed.
            if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
                windRewardedVideoAd.show(activity, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public long getExpireTimestamp() {
        // Expiry is computed at call time on the elapsed-realtime clock. 30 * 60 * 1000 is
        // 1,800,000 ms, so a call at 10,000 ms returns 1,810,000, and every later call moves the
        // deadline forward.
        return SystemClock.elapsedRealtime() + 30 * 60 * 1000;
    }

    @Override
    public void onVideoAdLoadSuccess(String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // onADLoad comes before onSuccess, which passes mAdIndex.
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onVideoAdPreLoadSuccess(String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), mAppPosId, 6, 5, mOrderId);
    }

    @Override
    public void onVideoAdPlayStart(String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 6, 5, mOrderId);
    }

    @Override
    public void onVideoAdPlayEnd(String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 6, 5, mOrderId);
    }

    @Override
    public void onVideoAdClicked(String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 6, 5, mOrderId);
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Without a listener the method returns before the reward check, so no reward report is
        // sent either.
        if(mADListener == null) {
            return;
        }
        // Only a play the SDK marks complete earns the reward. onReward and its report come before
        // onADClosed, while an incomplete play just closes.
        if (windRewardInfo.isComplete()) {
            mADListener.onReward();
            adVideoReward(mActivity.getApplicationContext(), mAppPosId, 6, 5, mOrderId);
        }
        mADListener.onADClosed();
    }

    @Override
    public void onVideoAdPlayError(WindAdError windAdError, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // The SDK error code and message become an AdError, and the code is also reported as a
            // string.
            mADListener.onFailed(mAdIndex, new AdError(windAdError.getErrorCode(), windAdError.getMessage()));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 6, 5, mOrderId, windAdError.getErrorCode() + "");
    }

    @Override
    public void onVideoAdLoadError(WindAdError windAdError, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(windAdError.getErrorCode(), windAdError.getMessage()));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 6, 5, mOrderId, windAdError.getErrorCode() + "");
    }

    @Override
    public void onVideoAdPreLoadFail(String placementId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // With no SDK error available, the listener gets code 0 with the placement id as
            // message, and no error report is sent.
            mADListener.onFailed(mAdIndex, new AdError(0, placementId));
        }
    }
}
