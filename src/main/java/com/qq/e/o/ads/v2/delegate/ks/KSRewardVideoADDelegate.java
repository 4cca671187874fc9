/*
 * Loads and plays a single KsAdSDK rewarded video behind the reward-video delegate base class. The
 * constructor checks the AdInfo (sdt 16, type 5) and reports the request. It then posts a runnable
 * to RunUtil's mainThread executor, which initializes KSADManager, saves the activity's current
 * orientation and requests an ad for that orientation. onRewardVideoAdLoad keeps the first ad and
 * a muted play config, tells the listener the ad is loaded and cached, and attaches callbacks that
 * forward clicks, play start, end, skip, reward and close. showAD plays the ad later, using the
 * saved orientation to choose landscape, and every callback is ignored once the delegate is
 * destroyed or has no activity.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

/**
 * 快手激励视频广告
 */
public class KSRewardVideoADDelegate extends BaseRewardVideoADDelegate implements KsLoadManager.RewardVideoAdListener {
    /**
     * 屏幕方向
     */
    private int orientation;
    /**
     * The first ad of the last load; showAD requires it to be non-null, and destroy clears it.
     */
    private KsRewardVideoAd mRewardVideoAd;
    /**
     * Built in onRewardVideoAdLoad and read by showAD, which may switch it to landscape before
     * playing.
     */
    private KsVideoPlayConfig videoPlayConfig;

    /**
     * Validation and loading start from here, so constructing the delegate issues the request.
     */
    public KSRewardVideoADDelegate(AdInfo adInfo, String appPosId, int type, int adIndex,
                                   String orderId, Activity activity, RewardVideoADListener adListener, int componentType) {
        super(activity, appPosId, adInfo, adIndex, orderId, adListener, componentType);
        handleAdInfo(adInfo, type);
    }

    /**
     * Only sdt 16 with type 5 goes on; anything else goes to handleAdReqError, and no request is
     * reported.
     */
    private void handleAdInfo(AdInfo adInfo, int type) {
        int sdt = adInfo.getSdt();
        if (sdt != 16) {
            handleAdReqError();
            return;
        }

        if (type != 5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo KS reward video AdInfo : " + adInfo.toString());

        handleAdParams(adInfo);
    }

    private void handleAdParams(AdInfo adInfo) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        final String appId = adInfo.getAi();
        final String posId = adInfo.getAdpi();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }

        // Reported before the load is posted, so each started load has a request record even if it
        // later fails.
        adReq(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                KSADManager.getInstance(mActivity, appId);
                // The orientation is read when the runnable runs, not when the delegate is built,
                // and is kept in the field for showAD.
                Configuration configuration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
                orientation = configuration.orientation;
                // Landscape and portrait are passed through as their Configuration constants; any
                // other orientation value is sent as 0.
                if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                    loadAd(posId, Configuration.ORIENTATION_LANDSCAPE);
                } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                    loadAd(posId, Configuration.ORIENTATION_PORTRAIT);
                } else {
                    loadAd(posId, 0);
                }
            }
        });
    }

    private void loadAd(String posId, int orientation) {
        // posId must parse as a long; otherwise parseLong throws NumberFormatException inside the
        // runnable.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId))
                .screenOrientation(orientation)
                .build();

        // Without a load manager the load is skipped, and this call triggers neither
        // onRewardVideoAdLoad nor onError.
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager != null) {
            loadManager.loadRewardVideoAd(scene, this);
        }
    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void loadAD() {

    }

    /**
     * 检测广告是否合法
     *
     * @return true表示合法，其它值表示不合法
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();

        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }
    }

    /**
     * 获取广告已经展示的状态
     *
     * @return true表示已经展示，false表示没有展示
     */
    @Override
    public boolean hasShown() {
        return false;
    }

    /**
     * 获取广告过期时间：当前开机时长加30分钟，单位 ms
     */
    @Override
    public long getExpireTimestamp() {
        // The value is computed on every call, so it moves forward with each read instead of being
        // fixed at load time; for example, a read at elapsedRealtime 10000 returns 1810000.
        return SystemClock.elapsedRealtime() + 1800000;
    }

    /***
     * 广告失败回调。
     *
     * @param code    错误码
     * @param message 错误信息
     */
    @Override
    public void onError(int code, String message) {
        // Load failures go to the listener as onFailed under this delegate's index, and the code
        // is recorded as text through adError.
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }

        adError(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId, "" + code);
    }

    /**
     * 广告请求结果回调，未使用。
     */
    @Override
    public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

    }

    /**
     * 广告加载成功时回调。
     *
     * @param list 广告数据。返回当前可用的广告数据。
     */
    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (list == null || list.size() == 0) {
            return;
        }

        // Only the first ad is kept, and the play config is rebuilt with sound off on every load.
        mRewardVideoAd = list.get(0);
        videoPlayConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .build();

        // onADLoad, onSuccess and onVideoCached are sent only for an ad that isAdEnable accepts.
        if (mRewardVideoAd == null || !mRewardVideoAd.isAdEnable()) {
            return;
        }

        if (mADListener != null) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }

        //通知接入方
        if (mADListener != null) {
            mADListener.onVideoCached();
        }

        // The cached event is reported at load time, before any play starts.
        adVideoCached(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);

        mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                if (mADListener != null) {
                    mADListener.onADClicked();
                }

                adClick(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);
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
                    // Play errors pass the SDK's extra value as the message text and report the
                    // code through adError, in the same way as load errors.
                    mADListener.onFailed(mAdIndex, new AdError(code, "" + extra));
                }

                adError(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId, "" + code);
            }

            @Override
            public void onVideoPlayEnd() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                if (mADListener != null) {
                    mADListener.onVideoComplete();
                }

                adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);
            }

            @Override
            public void onVideoPlayStart() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                if (mADListener != null) {
                    mADListener.onADPresent();
                }

                // The show is counted when playback starts, not when showAD is called.
                adShow(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);
            }

            @Override
            public void onVideoSkipToEnd(long skipTimeMs) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                // A skip only notifies the listener; nothing is reported through the ad* methods.
                if (mADListener != null) {
                    mADListener.onSkippedVideo();
                }
            }


            //当用户观看完成了广告中应该观看的视频后，会回调这个方法表示获得了奖励
            @Override
            public void onRewardVerify() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                if (mADListener != null) {
                    mADListener.onReward();
                }

                // This callback is the only place where a reward is forwarded or reported;
                // onRewardStepVerify below passes nothing on.
                adVideoReward(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);
            }

            @Override
            public void onRewardStepVerify(int i, int i1) {

            }
        });
    }

    @Override
    public void showAD(Activity activity) {

        // The guard checks mActivity, while the activity passed in is the one the video is played
        // on.
        if (isAdDestroy || mActivity == null || mRewardVideoAd == null) {
            return;
        }

        // Landscape is set only when the orientation saved at load time was landscape; otherwise
        // the config keeps its default.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            videoPlayConfig.setShowLandscape(true);
        }

        mRewardVideoAd.showRewardVideoAd(activity, videoPlayConfig);
    }
}
