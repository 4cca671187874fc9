/*
 * Initializes the TTAdSdk at most once per process and hands out its shared TTAdManager to the ad
 * delegates. getInstance calls init, which builds a config from the HXADConfig flags and the app's
 * display name, adjusts its download settings in setDownloadConfirm, and passes it to
 * TTAdSdk.init. The static sInit flag and the cached ttAdManager are shared by all callers.
 * setPersonalizedState can be called on its own to push a personalization value to the SDK as a
 * JSON data string.
 */
package com.qq.e.o.ads.v2.delegate.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTAdManagerHolder {

    /**
     * Set right after TTAdSdk.init is called, before its callback reports success or failure, so
     * later calls never run init again even after a reported failure.
     */
    private static boolean sInit;

    /**
     * Options come from HXADConfig, and the built config is then changed by setDownloadConfirm
     * before it is returned.
     */
    private static TTAdConfig buildConfig(String appId, String appName) {

        TTAdConfig.Builder builder =
                new TTAdConfig.Builder().appId(appId).useTextureView(HXADConfig.isUseTextureView()).appName(appName).titleBarTheme(1).allowShowNotify(true).debug(HXADConfig.isLogger()).supportMultiProcess(HXADConfig.isSupportMultiProcess()).needClearTaskReset();

        TTAdConfig ttAdConfig = builder.build();
        setDownloadConfirm(ttAdConfig);
        return ttAdConfig;
    }

    private static void init(Context context, String appId) {
        if (!sInit) {
            // The app name is read through the application context. Both callbacks only log.
            TTAdSdk.init(context, buildConfig(appId, Utils.getAPPRealName(context.getApplicationContext())), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    ILog.e("TT SDK init success");
                }

                @Override
                public void fail(int code, String msg) {
                    ILog.e("TT SDK init failed： code=" + code + ", msg=" + msg);
                }
            });
            sInit = true;
        }
    }

    /**
     * HXADConfig.isDownloadConfirm() chooses between the no-argument form and the (4, 1) form of
     * setDirectDownloadNetworkType.
     */
    private static void setDownloadConfirm(TTAdConfig ttAdConfig) {
        if (HXADConfig.isDownloadConfirm()) {
            ttAdConfig.setDirectDownloadNetworkType();
        } else {
            ttAdConfig.setDirectDownloadNetworkType(4, 1);
        }
    }

    private static TTAdManager ttAdManager;

    /**
     * 单例初始化
     */
    public static TTAdManager getInstance(Context context, String appId) {
        // The block runs again whenever the manager is still null. init guards on sInit, so the
        // SDK is not initialized twice, and the appId of later calls is ignored once sInit is set.
        if (!sInit || ttAdManager == null) {
            synchronized (TTAdManagerHolder.class) {
                init(context, appId);
                ttAdManager = TTAdSdk.getAdManager();
            }
        }
        return ttAdManager;
    }

    /**
     * 设置是否接受个性化推荐
     */
    public static void setPersonalizedState(String personalizedState) {

        // The config carries only the data field, which updateAdConfig pushes to the already
        // initialized SDK.
        TTAdConfig.Builder builder = new TTAdConfig.Builder().data(getPersonalData(personalizedState));
        TTAdConfig config = builder.build();
        TTAdSdk.updateAdConfig(config);
    }

    /**
     * Example: "1" gives [{"name":"personal_ads_type","value":"1"}]. If building the JSON throws,
     * an empty string is returned instead.
     */
    private static String getPersonalData(String personalState) {
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("name", "personal_ads_type");
            object.put("value", personalState);
            array.put(object);
            return array.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
