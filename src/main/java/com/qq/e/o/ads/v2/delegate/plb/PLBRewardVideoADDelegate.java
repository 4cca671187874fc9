/*
 * Loads a rewarded video from the WinLib SDK during construction and shows it only when showAD is
 * called, passing SDK callbacks on to a RewardVideoADListener and to the base class's reporting
 * methods. The constructor checks that AdInfo has sdt 15 and pattern type 5, then initialises the
 * SDK through PLBManager and loads with itself as listener. onLoaded keeps the returned Setting,
 * which showAD passes back to WinLib.show, so nothing appears before a successful load. After
 * destroy, or without an activity, every callback returns without effect.
 */
package com.qq.e.o.ads.v2.delegate.plb;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pw.WinLib;
import com.pw.us.IRewardAdListener;
import com.pw.us.Setting;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;

public class PLBRewardVideoADDelegate extends BaseRewardVideoADDelegate implements IRewardAdListener {

    private final String mOrderId;
    private Setting mSetting;

    public PLBRewardVideoADDelegate(AdInfo adInfo,
                                    String posId,
                                    int adPatternType,
                                    int adIndex,
                                    String orderId,
                                    Activity activity,
                                    RewardVideoADListener rewardVideoADListener,
                                    int componentType) {
        super(activity, posId, adInfo, adIndex, orderId, rewardVideoADListener, componentType);
        // mOrderId has to be set before handleAdInfo runs, because the request report inside it
        // uses the order id.
        mOrderId = orderId;
        handleAdInfo(adInfo, adPatternType);

    }

    private void handleAdInfo(AdInfo adInfo, int adPatternType) {
        if (adInfo.getSdt() != 15) {
            handleAdReqError();
            return;
        }

        if (adPatternType != 5) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo Plb reward video AdInfo : " + adInfo);
        handleAdParams(adInfo);
    }


    private void handleAdParams(AdInfo adInfo) {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        String ai = adInfo.getAi();
        String adpi = adInfo.getAdpi();

        // A missing app id or placement id fails the request before anything is reported or
        // loaded.
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }

        adReq(mActivity.getApplicationContext(), mAppPosId, 15, 5, mOrderId);
        PLBManager.init(mActivity, ai);
        WinLib.load(new Setting(mActivity, 3, adpi, this));

    }


    /**
     * Loading is already started from the constructor.
     */
    @Override
    public void loadAD() {

    }

    @Override
    public void showAD(Activity activity) {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        // Before onLoaded, or after destroy, mSetting is null and the call does nothing; the
        // activity argument is not used, and the SDK gets the Setting built with the constructor's
        // activity.
        if (null != mSetting) {
            WinLib.show(mSetting);
        }

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != mSetting) {
            mSetting = null;
        }
    }

    /**
     * These fixed answers mean callers cannot learn the shown or valid state from this delegate.
     */
    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public long getExpireTimestamp() {
        // The expiry is computed when asked, so it is always 1,800,000 ms (30 minutes) after the
        // moment of the call rather than after the load.
        return SystemClock.elapsedRealtime() + 1800000;
    }

    public void onLoaded(Setting setting) {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        // The Setting is stored before the listener hears of the load, so a show started from
        // onADLoad or onVideoCached already finds it.
        mSetting = setting;

        if (null != mADListener) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
            mADListener.onVideoCached();
        }

        adVideoCached(mActivity.getApplicationContext(), mAppPosId, 15, 5, mOrderId);

    }

    public void onError(String message) {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(0, message));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 15, 5, mOrderId, message);

    }

    public void onClicked() {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mADListener) {
            mADListener.onADClicked();
        }

        adClick(mActivity.getApplicationContext(), mAppPosId, 15, 5, mOrderId);

    }

    /**
     * The reward goes to the listener first and is then reported; it is handled apart from
     * onVideoComplete, which the SDK reports separately.
     */
    public void onRewarded() {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mADListener) {
            mADListener.onReward();
        }

        adVideoReward(mActivity.getApplicationContext(), mAppPosId, 15, 5, mOrderId);

    }

    public void onVideoComplete() {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mADListener) {
            mADListener.onVideoComplete();
        }

        adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 15, 5, mOrderId);

    }

    public void onShowed() {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mADListener) {
            mADListener.onADPresent();
        }

        adShow(mActivity.getApplicationContext(), mAppPosId, 15, 5, mOrderId);

    }

    /**
     * A close reaches the listener only; no report is sent.
     */
    public void onClosed() {

        if (isAdDestroy || null == mActivity) {
            return;
        }

        if (null != mADListener) {
            mADListener.onADClosed();
        }

    }

    public void onDownloadStarted(String url) {

    }

    public void onDownloadFinished(String url, String s1) {

    }

    public void onInstalled(String s, String s1) {

    }
}
