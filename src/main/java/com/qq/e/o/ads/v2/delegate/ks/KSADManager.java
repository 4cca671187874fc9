/*
 * Initializes KsAdSDK once per process and exposes its two global recommendation switches.
 * getInstance builds an SdkConfig from the caller's app id, the app's real name and the fixed key
 * constants, then calls KsAdSDK.init and caches the manager in a static field. Later calls return
 * the cached instance without initializing again, so the app id from the first successful call
 * stays in effect.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.utils.Utils;

public final class KSADManager {
    private static final String APP_KEY = "YOUR_KS_APP_KEY";//AppKey:KS
    private final static String APP_WB_KEY = "YOUR_KS_APP_WEB_KEY";//AppWebKey:KS

    /**
     * Set only after KsAdSDK.init returns; while it is non-null, getInstance skips initialization.
     */
    private static KSADManager INSTANCE;

    /**
     * Debug logging follows HXADConfig.isLogger() when the config is built, and notifications are
     * always enabled.
     */
    private static SdkConfig buildConfig(String ksAppId, String ksAppName){
        SdkConfig config = new SdkConfig.Builder()
                .appId(ksAppId)
                .appName(ksAppName)
                .appKey(APP_KEY)// SDK的服务权限标识
                .appWebKey(APP_WB_KEY)// SDK的服务权限标识
                .nightThemeStyleAssetsFileName("ks_adsdk_night_styles.xml")//夜间主题支持
                .showNotification(true)
                .debug(HXADConfig.isLogger())
                .build();
        return config;
    }

    /**
     * 获取ks的实例
     * @param context
     * @param ksAppId
     * @return
     */
    public static KSADManager getInstance(Context context, String ksAppId) {
        // The null check sits outside the lock, so once INSTANCE is set, the context and ksAppId
        // passed on any later call are ignored.
        if (INSTANCE == null) {
            synchronized (KSADManager.class) {
                KsAdSDK.init(context,buildConfig(ksAppId, Utils.getAPPRealName(context.getApplicationContext())));
                INSTANCE = new KSADManager();
            }
        }
        return INSTANCE;
    }

    /**
     * 设置个性化广告开关状态
     * @param state true：开启个性化广告；false：关闭个性化广告
     */
    public static void setPersonalizedState(boolean state){
        KsAdSDK.setPersonalRecommend(state);
    }

    /**
     * 程序化推荐开关
     * @param state true:信任程序化广告 false：不信任程序化广告
     */
    public static void setProgrammaticRecommend(boolean state){
        KsAdSDK.setProgrammaticRecommend(state);
    }


}
