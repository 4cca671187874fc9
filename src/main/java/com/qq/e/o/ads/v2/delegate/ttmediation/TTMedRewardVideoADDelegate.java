/*
 * Adapts the mediation SDK's rewarded-video ad to the app's RewardVideoADListener and reporting
 * calls. The constructor validates the AdInfo and reports the request. It then posts a main-thread
 * task that initializes the SDK and loads, either at once or when the SDK's config callback fires.
 * The load callback forwards load, cache and failure events. showAD attaches this object as the
 * play listener, so the GMRewardedAdListener methods below fire only for an ad that was shown.
 * Each SDK callback that does work first checks isAdDestroy and mActivity, so nothing reaches the
 * listener or the reports after destroy.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseADDelegate;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * 激励视频广告代理 Pangle 广告
 */
public class TTMedRewardVideoADDelegate extends BaseRewardVideoADDelegate implements GMRewardedAdListener {

    /**
     * Ad unit id from AdInfo.getAdpi(), used to build the GMRewardAd; the report calls use
     * mAppPosId instead.
     */
    private String mPosId;
    /**
     * Price string sent with the show report; stays "0" until a show returns a non-null pre-ecpm,
     * then keeps the last such value.
     */
    private String ecpm = "0";
    /**
     * Null until loadRewardAd creates it; showAD, onRewardedAdShow and destroy all check for null
     * before use.
     */
    private GMRewardAd gmRewardAd;


    /**
     * The base constructor runs first, so mActivity, mADListener and isAdDestroy are set before
     * handleAdInfo reads them; a bad AdInfo goes through handleAdReqError instead of throwing.
     */
    public TTMedRewardVideoADDelegate(AdInfo adInfo, String posId, int posType, int adIndex, String orderId, Activity activity, RewardVideoADListener adListener, int componentType) {
        super(activity, posId, adInfo, adIndex, orderId, adListener, componentType);
        handleAdInfo(adInfo, posType);
    }

    private void handleAdInfo(AdInfo adInfo, int posType) {
        // Only an sdt of 17 with a posType of 5 is handled here; any other pair ends the request
        // through handleAdReqError without touching the SDK.
        if (adInfo.getSdt() != 17) {
            handleAdReqError();
            return;
        }
        if (posType != 5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TTMed reward video AdInfo : " + adInfo);
        handleAdParams(adInfo);
    }



    private void handleAdParams(AdInfo adInfo) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        String appId = adInfo.getAi();
        mPosId = adInfo.getAdpi();
        // The app id is needed for SDK init and the ad unit id for the load; if either is empty
        // the request fails before adReq reports it.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPosId)) {
            handleAdReqError();
            return;
        }

        // Reported before init, so the request is recorded even if the load later fails or the
        // delegate is destroyed before the posted task runs.
        adReq(mActivity.getApplicationContext(), mAppPosId, 17, 5, mOrderId);

        // Init and load are posted to the main thread, and mActivity is read there, after this
        // method has returned; a destroy in between stops them.
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                // 初始化
                TTMedAdManagerHolder.init(mActivity.getApplicationContext(), appId);
                // Called only after init in the same main-thread task, so the config check below
                // runs against the SDK just initialized with this app id.
                loadAdWithCallback();
            }
        });

    }


    /**
     * 先调用 SDK 的加载广告
     */
    private void loadAdWithCallback() {
        //判断GroMore配置是否拉取成功
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadRewardAd();
        } else {
            //注册配置拉取回调，如果没有拉取成功，会在这里等待
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * Registered only while the config is not yet loaded; destroy unregisters it, so a later
     * config load does not start a load for a destroyed delegate.
     */
    private final GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //配置拉取成功，调用广告加载接口
            loadRewardAd();
        }
    };


    /**
     * 加载广告
     * 直接请求广告
     */
    private void loadRewardAd() {

        // Landscape maps to 2 and any other orientation to 1, e.g. a portrait activity requests
        // orientation 1.
        int orientation = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                2 : 1;

        // Each call builds a fresh GMRewardAd for mActivity and the ad unit id; showAD uses
        // whichever instance this field holds.
        gmRewardAd = new GMRewardAd(mActivity, mPosId);
        // Sound on at volume 1, a reward of 3 named 金币, and the orientation computed above.
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(false)
                .setVolume(1)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setOrientation(orientation)
                .build();

        // Handles only load-stage events; play events come through this object's
        // GMRewardedAdListener methods once showAD registers it.
        gmRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // Both fire, onADLoad first, with the mAdIndex given at construction.
                    mADListener.onADLoad();
                    mADListener.onSuccess(mAdIndex);
                }

            }

            @Override
            public void onRewardVideoCached() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onVideoCached();
                }
                // The cache report is sent whether or not a listener is set.
                adVideoCached(mActivity.getApplicationContext(), mAppPosId, 17, 5, mOrderId);
            }

            @Override
            public void onRewardVideoLoadFail(@NonNull AdError adError) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // The SDK's code and message are copied into the app's own AdError type; the
                    // report gets the code as a string, e.g. code 1 becomes "1".
                    mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(
                            adError.code, adError.message
                    ));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17, 5, mOrderId, adError.code + "");
            }
        });
    }







    @Override
    public void destroy() {
        super.destroy();
        // Stops a pending config wait from starting a load; gmRewardAd is destroyed only if a load
        // created it.
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);
        if (gmRewardAd != null) {
            gmRewardAd.destroy();
        }
    }

    /**
     * Loading starts from the constructor, so this does nothing.
     */
    @Override
    public void loadAD() {
        //暂时没用
    }

    @Override
    public void onVideoError() {
        //暂时没用
    }

    @Override
    public void preloadAD() {
        //暂时没用
    }


    //显示激励视频
    @Override
    public void showAD(Activity activity) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Copied to a local so the null check, isReady and show all use the same instance.
        GMRewardAd gmRewardAd = this.gmRewardAd;
        if (gmRewardAd != null && gmRewardAd.isReady()) {
            // The play listener is attached only here, right before showing; if the ad is missing
            // or not ready, nothing is shown and none of the callbacks below fire.
            gmRewardAd.setRewardAdListener(this);
            gmRewardAd.showRewardAd(activity);
        }
    }

    @Override
    public boolean hasShown() {
        //暂时没用
        return false;
    }

    @Override
    public long getExpireTimestamp() {
        // Computed from the time of the call, e.g. a call at elapsed 1,000 ms returns 1,801,000 ms
        // (30 minutes is 1,800,000 ms).
        return SystemClock.elapsedRealtime() + (1000 * 60 * 30); // 30 分钟
    }

    @Override
    public boolean isValid() {
        return true;
    }



    @Override
    public void onVideoComplete() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            mADListener.onVideoComplete();
        }

        // The completion report is sent whether or not a listener is set.
        adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 17, 5, mOrderId);

    }

    /**
     * 视频广告的回调
     */

    @Override
    public void onRewardClick() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            mADListener.onADClicked();
        }

        adClick(mActivity.getApplicationContext(), mAppPosId, 17, 5, mOrderId);
    }

    @Override
    public void onRewardedAdClosed() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onRewardedAdShow() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        //获取成功展示广告的ecpm信息
        GMRewardAd gmRewardAd = this.gmRewardAd;
        if (gmRewardAd != null) {
            // A null info or null pre-ecpm keeps the previous value, so the first show reports "0"
            // in that case.
            GMAdEcpmInfo gmAdEcpmInfo = gmRewardAd.getShowEcpm();
            ILog.e("gmAdEcpmInfo: " + gmAdEcpmInfo);
            if (gmAdEcpmInfo != null) {
                String pre = gmAdEcpmInfo.getPreEcpm();
                if (pre != null) {
                    ecpm = pre;
                }
            }

            // Both the listener call and the show report sit inside the gmRewardAd null check, so
            // neither fires if it is null.
            if (mADListener != null) {
                mADListener.onADPresent();
            }
            adShow(mActivity.getApplicationContext(), mAppPosId, 17, 5, mOrderId, ecpm);

        }
    }

    @Override
    public void onRewardedAdShowFail(@NonNull AdError adError) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // A show failure is only reported; the listener is not told.
        adError(mActivity.getApplicationContext(), mAppPosId, 17, 5, mOrderId, adError.code + "");
    }

    @Override
    public void onRewardVerify(@NonNull RewardItem rewardItem) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            // onReward fires on the SDK's reward verification, and adVideoReward then reports it.
            mADListener.onReward();
        }

        adVideoReward(mActivity.getApplicationContext(), mAppPosId, 17, 5, mOrderId);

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


}
