/*
 * Initializes the mediation ad SDK once per process and forwards two privacy switches to it. init
 * builds a GMAdConfig from the app id, the app's real name and a Pangle option partly driven by
 * HXADConfig, then sets the singleton so later calls skip initialization. The two privacy setters
 * each send a new GMPrivacyConfig to the SDK.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.utils.Utils;

public class TTMedAdManagerHolder {

    /**
     * Non-null once initialize has been called; it holds no state and serves only as the done
     * flag.
     */
    private static TTMedAdManagerHolder single;

    private TTMedAdManagerHolder() {
    }

    /**
     * setDownloadConfirm must run before build so its network-type list is part of the Pangle
     * option; debug logging follows HXADConfig.isLogger.
     */
    private static GMAdConfig buildConfig(Context context, String appId) {
        GMPangleOption.Builder pangleOptionBuilder = new GMPangleOption
                .Builder()
                .setIsUseTextureView(HXADConfig.isUseTextureView()) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .setAllowShowNotify(true) //是否允许sdk展示通知栏提示
                .setTitleBarTheme(1) //落地页主题
                .setAllowShowPageWhenScreenLock(true) //是否允许在锁屏的时候展示广告页面
                .setNeedClearTaskReset();
        setDownloadConfirm(pangleOptionBuilder);
        GMPangleOption pangleOption = pangleOptionBuilder.build();
        String appName = Utils.getAPPRealName(context.getApplicationContext());

        return new GMAdConfig
                .Builder()
                .setAppId(appId)
                .setAppName(appName)
                .setOpenAdnTest(false)
                .setDebug(HXADConfig.isLogger())
                .setPangleOption(pangleOption).build();
    }

    /**
     * The null check sits outside the lock, so once the first call completes, later calls do
     * nothing and their appId is ignored.
     */
    public static void init(Context context, String appId) {
        if (single == null) {
            synchronized (TTMedAdManagerHolder.class) {
                GMMediationAdSdk.initialize(context, buildConfig(context, appId));
                single = new TTMedAdManagerHolder();
            }
        }
    }

    private static void setDownloadConfirm(GMPangleOption.Builder pangleOptionBuilder) {
        // The choice depends only on HXADConfig.isDownloadConfirm: enabled passes an empty list,
        // disabled passes the two listed types.
        if (HXADConfig.isDownloadConfirm()) {
            pangleOptionBuilder.setDirectDownloadNetworkType(new int[0]);
        } else {
            pangleOptionBuilder.setDirectDownloadNetworkType(new int[]{4, 1});
        }
    }

    /**
     * A state of 0 makes isLimitPersonalAds return true, and any other value, such as 1, makes it
     * return false; only this one method is overridden.
     */
    public static void setPersonalizedState(final int state) {
        GMMediationAdSdk.updatePrivacyConfig(new GMPrivacyConfig() {
            @Override
            public boolean isLimitPersonalAds() {
                return state == 0;
            }
        });
    }

    /**
     * A state of 0 makes isProgrammaticRecommend return true, and any other value returns false.
     */
    public static void setProgrammaticRecommend(final int state) {
        GMMediationAdSdk.updatePrivacyConfig(new GMPrivacyConfig() {

            @Override
            public boolean isProgrammaticRecommend() {
                return state == 0;
            }
        });
    }
}
