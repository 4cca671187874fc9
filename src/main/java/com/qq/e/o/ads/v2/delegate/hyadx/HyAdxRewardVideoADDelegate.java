/*
 * Connects a HyAdX rewarded-video ad to the app's reward-video delegate contract. The constructor
 * checks the AdInfo, reports the request, initializes the SDK and loads the ad. The order id is
 * handed to the base class and read back as mOrderId. SDK callbacks then turn into listener events
 * and reports: a fill means loaded, and the end of playback grants the reward and completion. Each
 * callback does nothing once the delegate is destroyed or has no activity.
 */
package com.qq.e.o.ads.v2.delegate.hyadx;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenMotivateVideoAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;

public class HyAdxRewardVideoADDelegate extends BaseRewardVideoADDelegate implements HyAdXOpenListener {

    private HyAdXOpenMotivateVideoAd hyAdXOpenMotivateVideoAd;

    /**
     * Loading begins here in the constructor; preloadAD and loadAD are left empty.
     */
    public HyAdxRewardVideoADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, String orderId, Activity activity, RewardVideoADListener listener, int componentType) {
        super(activity, appPosId, adInfo, adIndex, orderId, listener, componentType);
        handleAdInfo(adInfo, adType);
    }

    /**
     * Only sdt 14 with adType 5 continues. Any other value reports an error, and the SDK is never
     * created.
     */
    private void handleAdInfo(AdInfo adInfo, int adType) {
        if (adInfo.getSdt() != 14) {
            handleAdReqError();
            return;
        }
        if (adType != 5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo HyAdx reward video AdInfo : " + adInfo);
        handleAdParams(adInfo);
    }

    private void handleAdParams(AdInfo adInfo) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        String sdkAppId = adInfo.getAi();
        String codeId = adInfo.getAdpi();
        // Missing ids stop the flow before any request is reported or the SDK is initialized.
        if (TextUtils.isEmpty(sdkAppId) || TextUtils.isEmpty(codeId)) {
            handleAdReqError();
            return;
        }
        // adReq
        adReq(mActivity.getApplicationContext(), mAppPosId, 14, 5, mOrderId);
        // init Sdk
        HyAdxManager.init(mActivity, sdkAppId);
        hyAdXOpenMotivateVideoAd = new HyAdXOpenMotivateVideoAd(mActivity, codeId, this);
        // The request is reported before init and load. HyAdxManager.init only takes effect on its
        // first call in the process. The results arrive in onAdFill or onAdFailed.
        hyAdXOpenMotivateVideoAd.load();
    }

    @Override
    public void preloadAD() {
        // nothing
    }

    @Override
    public void loadAD() {
        // nothing
    }

    @Override
    public long getExpireTimestamp() {
        // The expiry is measured on the elapsed-realtime clock from the moment of the call, not
        // from the load: 1,800,000 ms is 30 minutes ahead.
        return SystemClock.elapsedRealtime() + 1800000;
    }

    @Override
    public void destroy() {
        // Dropping the reference means a later show cannot reach the SDK object, in addition to
        // the base class cleanup.
        super.destroy();
        if (hyAdXOpenMotivateVideoAd != null) {
            hyAdXOpenMotivateVideoAd = null;
        }
    }

    @Override
    public boolean isValid() {
        // Validity is reported unconditionally; only getExpireTimestamp expresses expiry.
        return true;
    }

    @Override
    public void showAD(Activity activity) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        hyAdXOpenMotivateVideoAd.show();
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public void onAdFill(int i, String s, View view) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // onADLoad always comes before onSuccess for the same fill.
        if (mADListener != null) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onAdShow(int i, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 14, 5, mOrderId);
    }

    @Override
    public void onAdClick(int i, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 14, 5, mOrderId);
    }

    @Override
    public void onAdClose(int i, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onAdFailed(int code, String msg) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, msg));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 14, 5, mOrderId, "0");
    }

    @Override
    public void onVideoPlayStart(int i, String s) {
        //nothing
    }

    /**
     * When playback ends, the reward and completion are signalled together.
     */
    @Override
    public void onVideoPlayEnd(int i, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // onReward comes before onVideoComplete. The reward report is sent only when a
            // listener exists, while the completion report below is always sent.
            mADListener.onReward();
            mADListener.onVideoComplete();
            adVideoReward(mActivity.getApplicationContext(), mAppPosId, 14, 5, mOrderId);
        }
        adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 14, 5, mOrderId);
    }

    @Override
    public void onVideoDownloadSuccess(int i, String s) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // A finished download is forwarded as a cached video and reported separately from the
        // fill.
        if (mADListener != null) {
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), mAppPosId, 14, 5, mOrderId);
    }

    @Override
    public void onVideoDownloadFailed(int code, String msg) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Download failures use code 1, while load failures use 0. This lets the listener and the
        // error report tell the two cases apart.
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(1, msg));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 14, 5, mOrderId, "1");
    }
}
