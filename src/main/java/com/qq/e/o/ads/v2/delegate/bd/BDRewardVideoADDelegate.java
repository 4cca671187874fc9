/*
 * Wraps Baidu's reward video SDK in the app's reward video delegate. The constructor checks that
 * the ad info is for Baidu (sdk type 2) in reward video pattern 5, reports the request, and then
 * posts work to the main thread that sets the Baidu app id and loads a RewardVideoAd with this
 * delegate as its listener. Each Baidu callback is skipped once the delegate is destroyed or has
 * no activity. Otherwise it is forwarded to mADListener and reported with sdk type 2 and pattern
 * 5. Loading starts at construction, so preloadAD and loadAD are empty, and showAD only plays an
 * ad the SDK reports ready.
 */
package com.qq.e.o.ads.v2.delegate.bd;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class BDRewardVideoADDelegate extends BaseRewardVideoADDelegate implements RewardVideoAd.RewardVideoAdListener {

    private RewardVideoAd mRewardVideoAd;

    public BDRewardVideoADDelegate(AdInfo adInfo, String appPosId, int adPattern, int adIndex, String orderId,
                                   Activity activity, RewardVideoADListener adListener, int componentType) {
        super(activity, appPosId, adInfo, adIndex, orderId, adListener, componentType);
        // Validation and loading run inside the constructor, so every rejection goes through
        // handleAdReqError before the caller gets the object back.
        handleAdInfo(adInfo, adPattern);
    }

    private void handleAdInfo(AdInfo adInfo, int adPattern) {
        // sdk type 2 is Baidu
        if (adInfo.getSdt() != 2) {
            handleAdReqError();
            return;
        }

        // ad pattern 5 is reward video
        if (adPattern != 5) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo BD reward video AdInfo : " + adInfo);
        handleAdParams(adInfo);
    }

    private void handleAdParams(AdInfo adInfo) {
        // A destroyed delegate or a missing activity skips setup without reporting an error.
        if (!isAdDestroy && mActivity != null) {
            final String appId = adInfo.getAi();
            final String posId = adInfo.getAdpi();
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                handleAdReqError();
                return;
            }
            adReq(mActivity.getApplicationContext(), mAppPosId, 2, 5, mOrderId);

            if (mRewardVideoAd != null) {
                mRewardVideoAd = null;
            }

            // The SDK setup and the RewardVideoAd creation are posted to the main thread. Until
            // that runnable runs, mRewardVideoAd is null and showAD does nothing.
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    AdSettings.setSupportHttps(true);
                    AdView.setAppSid(mActivity, appId);
                    loadRewardAd(posId);
                }
            });
        }
    }

    private void loadRewardAd(String posId) {
        // Passing this registers the delegate as the SDK listener, so the Baidu callbacks below
        // arrive on this object.
        mRewardVideoAd = new RewardVideoAd(mActivity, posId, this, true);
        mRewardVideoAd.load();
    }

    @Override
    public void destroy() {
        super.destroy();

        // Only the reference is dropped; no SDK teardown call is made on the ad object.
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }
    }

    /**
     * The expiry is measured from the moment of the call, not from load time, so each call moves
     * it forward. For example, a call at elapsedRealtime 10,000 ms returns 1,810,000 ms, which is
     * 30 minutes later.
     */
    @Override
    public long getExpireTimestamp() {
        // valid for 30 minutes
        return SystemClock.elapsedRealtime() + 1800000L;
    }

    public void onAdClick() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onADClicked();
            }
            adClick(mActivity.getApplicationContext(), mAppPosId, 2, 5, mOrderId);
        }
    }

    public void onAdClose(float v) {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onADClosed();
            }
        }
    }

    public void onAdShow() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onADPresent();
            }
            adShow(mActivity.getApplicationContext(), mAppPosId, 2, 5, mOrderId);
        }
    }

    /**
     * Failures are always reported with error code "0", and the listener receives AdError(0,
     * reason).
     */
    public void onAdFailed(String reason) {
        if (!isAdDestroy && mActivity != null) {
            adError(mActivity.getApplicationContext(), mAppPosId, 2, 5, mOrderId, "0");
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(0, reason));
            }
        }
    }

    /**
     * A finished video download counts as a successful load. The listener gets onADLoad, then
     * onSuccess, then onVideoCached, and then the cache event is reported.
     */
    public void onVideoDownloadSuccess() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onADLoad();
                mADListener.onSuccess(mAdIndex);
                mADListener.onVideoCached();
            }
            adVideoCached(mActivity.getApplicationContext(), mAppPosId, 2, 5, mOrderId);
        }
    }

    /**
     * Unlike onAdFailed, this path notifies the listener but sends no adError report.
     */
    public void onVideoDownloadFailed() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(0, "onVideoDownloadFailed"));
            }
        }
    }

    /**
     * The reward event is reported only when a listener is set, while adVideoComplete is reported
     * either way.
     */
    public void playCompletion() {
        if (!isAdDestroy && mActivity != null) {
            if (mADListener != null) {
                mADListener.onReward();
                adVideoReward(mActivity.getApplicationContext(), mAppPosId, 2, 5, mOrderId);
                mADListener.onVideoComplete();
            }
            adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 2, 5, mOrderId);
        }
    }

    /**
     * These results are fixed, whatever the SDK ad's state.
     */
    @Override
    public boolean isValid() {
        return true;
    }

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
     * The activity argument is not used; the ad plays on the activity given at construction. If
     * the ad is not ready, the call does nothing and no callback follows.
     */
    @Override
    public void showAD(Activity activity) {
        if (!isAdDestroy && mActivity != null) {
            if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
                mRewardVideoAd.show();
            }
        }
    }
}
