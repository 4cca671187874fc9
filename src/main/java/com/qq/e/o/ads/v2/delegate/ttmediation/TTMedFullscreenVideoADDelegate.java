/*
 * Loads and shows one fullscreen video ad through the mediation SDK and reports each stage to a
 * FullscreenVideoADListener and to the base class tracking calls, with ad type 7 throughout. The
 * constructor validates the AdInfo and reports the request, then posts a task to the main thread
 * that initializes the SDK and loads the ad, waiting for the remote config when it is not yet
 * ready. Load success notifies the listener, and caching of the video notifies both the listener
 * and tracking. showAD attaches this object as the playback listener just before showing, so show,
 * click, close, complete and skip callbacks only arrive after a showAD call with a ready ad.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class TTMedFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements GMFullVideoAdListener {

    /**
     * Starts at "0" so adShow has a value even when no pre-ecpm is reported.
     */
    private String ecpm = "0";
    private String mPosId;
    private GMFullVideoAd gmFullVideoAd;
    /**
     * Kept in a field so destroy can unregister the same instance that loadAdWithCallback
     * registered.
     */
    private final GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //配置加载完毕，可以获取各个平台的线上配置，去加载广告
            loadFullVideoAd();
        }
    };


    public TTMedFullscreenVideoADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex,
                                          String orderId, Activity activity, FullscreenVideoADListener fullscreenVideoADListener,
                                          int componentType) {
        super(activity, appPosId, adInfo, adIndex, orderId, fullscreenVideoADListener, componentType);
        handleAdInfo(adInfo, adType);
    }

    /**
     * An sdt other than 17 or an adType other than 7 reports a request error and stops before any
     * SDK work.
     */
    private void handleAdInfo(AdInfo adInfo, int adType) {
        if (adInfo.getSdt() != 17) {
            handleAdReqError();
            return;
        }

        if (adType != 7) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TTMed fullscreen video AdInfo : " + adInfo);
        handleAdParams(adInfo);
    }

    private void handleAdParams(AdInfo adInfo) {
        // A destroyed delegate returns without any report, while an empty ai or adpi is reported
        // as a request error before adReq is sent.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        String ai = adInfo.getAi();
        mPosId = adInfo.getAdpi();

        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(mPosId)) {
            handleAdReqError();
            return;
        }

        // The request is reported before the posted init and load, so it is counted even if
        // loading fails later.
        adReq(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId);

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Only the first init in the process takes effect.
                TTMedAdManagerHolder.init(mActivity.getApplicationContext(), ai);
                loadAdWithCallback();
            }
        });
    }

    /**
     * 配置已加载时直接加载广告，否则等待配置回调后再加载
     */
    private void loadAdWithCallback() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadFullVideoAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    private void loadFullVideoAd() {

        // Every orientation other than landscape, including portrait and undefined, maps to 1, and
        // landscape maps to 2; a portrait activity therefore requests 1.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        orientation = orientation != Configuration.ORIENTATION_LANDSCAPE ?
                1 : 2;

        // A new ad object is created on each load, replacing any earlier one held in
        // gmFullVideoAd.
        gmFullVideoAd = new GMFullVideoAd(mActivity, mPosId);

        // The GDT and Baidu options use the default builders from GMAdOptionUtil.
        GMAdSlotFullVideo gmAdSlotFullVideo = new GMAdSlotFullVideo.Builder()
                .setMuted(false) //视频是否静音，传true=静音，false=不静音
                .setVolume(1.0f) //音量，传值>=0.0f && <=1.0f
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")//用户id,必传参数
                .setOrientation(orientation)//必填参数，期望视频的播放方向
                .build();

        gmFullVideoAd.loadAd(gmAdSlotFullVideo, new GMFullVideoAdLoadCallback() {
            /**
             * 广告加载成功的回调
             */
            @Override
            public void onFullVideoAdLoad() {
                // Load success goes only to the listener, as onADLoad followed by onSuccess;
                // tracking is first told later, when the video is cached.
                if(isAdDestroy || mActivity == null){
                    return;
                }

                if(mADListener != null){
                    mADListener.onADLoad();
                    mADListener.onSuccess(mAdIndex);
                }
            }

            /**
             * 视频素材缓存完成的回调
             */
            @Override
            public void onFullVideoCached() {
                if(isAdDestroy || mActivity == null){
                    return;
                }

                if(mADListener != null){
                    mADListener.onVideoCached();
                }

                adVideoCached(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId);
            }

            /**
             * 广告加载失败的回调
             * @param adError 失败原因
             */
            @Override
            public void onFullVideoLoadFail(@NonNull AdError adError) {
                // The SDK error is wrapped into the project's AdError for the listener, and its
                // code goes to tracking as a string.
                if(isAdDestroy || mActivity == null){
                    return;
                }

                if(mADListener != null){
                    mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.code,  adError.message));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId, "" + adError.code);

            }
        });
    }

    /**
     * Loading starts from the constructor, so preloadAD and loadAD have nothing left to do.
     */
    @Override
    public void preloadAD() {
    }

    @Override
    public void loadAD() {
    }

    @Override
    public void showAD(Activity activity) {
        // Exits early if the delegate has been destroyed or has no activity.
        if(isAdDestroy || mActivity == null){
            return;
        }

        // If the ad is not ready, the call silently does nothing; the ad is shown in the activity
        // passed in, which may differ from mActivity.
        if (gmFullVideoAd != null && gmFullVideoAd.isReady()) {
            gmFullVideoAd.setFullVideoAdListener(this);
            gmFullVideoAd.showFullAd(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes the config callback so that a config load arriving after destroy no longer
        // reaches loadFullVideoAd through this delegate.
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);
        if (gmFullVideoAd != null) {
            gmFullVideoAd.destroy();
        }
    }

    /**
     * Returns 0 regardless of state, and hasShown likewise always returns false.
     */
    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public void onFullVideoAdShow() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (gmFullVideoAd != null) {
            // A non-null pre-ecpm replaces the stored value; a null info object or a null value
            // keeps the previous value, which starts as "0".
            GMAdEcpmInfo gmAdEcpmInfo = gmFullVideoAd.getShowEcpm();
            ILog.e("gmAdEcpmInfo: " + gmAdEcpmInfo);
            if (gmAdEcpmInfo != null) {
                String preEcpm = gmAdEcpmInfo.getPreEcpm();
                if (null != preEcpm) {
                    this.ecpm = preEcpm;
                }
            }
        }
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId, ecpm);
    }

    /**
     * Show failures go only to tracking; the listener is not told.
     */
    @Override
    public void onFullVideoAdShowFail(@NonNull AdError adError) {
        if (!isAdDestroy && mActivity != null) {
            adError(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId, "" + adError.code);
        }
    }

    @Override
    public void onFullVideoAdClick() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId);
    }

    @Override
    public void onFullVideoAdClosed() {
        if(isAdDestroy || mActivity == null){
            return;
        }

        if(mADListener != null){
            mADListener.onADClosed();
        }
    }

    /**
     * Completion reaches both the listener and tracking, whereas skip and close reach only the
     * listener.
     */
    @Override
    public void onVideoComplete() {
        if(isAdDestroy || mActivity == null){
            return;
        }

        if(mADListener != null){
            mADListener.onVideoComplete();
        }

        adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId);
    }

    /**
     * onVideoError and onRewardVerify are empty, so video errors and reward checks produce no
     * report.
     */
    @Override
    public void onVideoError() {
    }

    @Override
    public void onSkippedVideo() {
        if(isAdDestroy || mActivity == null){
            return;
        }

        if(mADListener != null){
            mADListener.onSkippedVideo();
        }
    }

    @Override
    public void onRewardVerify(@NonNull RewardItem rewardItem) {
    }
}
