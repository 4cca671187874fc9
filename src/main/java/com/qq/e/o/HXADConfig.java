package com.qq.e.o;

import android.content.Context;
import android.util.Log;

import com.qq.e.o.d.model.AdItem;
import com.qq.e.o.data.model.AdConfig;
import com.qq.e.o.utils.Utils;

import java.util.Map;

/**
 * Global state of the SDK: init state, the position maps and flags from the config response,
 * cached device ids and fixed build switches.
 */
public class HXADConfig {

    /** 0 before init, 1 while the config request is in flight, 2 after success, -1 after failure. */
    public static int INIT_STATE = 0;
    /**
     * Paired with ERR_MSG.
     */
    public static int ERR_CODE = 0;
    public static String ERR_MSG = "";
    public static int retryTimes = 0;

    /** Position maps keyed "apid-posType", filled by HXSdk from the aics, nads and gads lists. */
    public static Map<String, AdItem> aicsNewMap;
    /**
     * Filled from the nads list.
     */
    public static Map<String, AdItem> nadsNewMap;
    /**
     * Filled from the gads list.
     */
    public static Map<String, AdItem> gadsNewMap;

    public static int giif;
    public static int gifr;
    public static int giisp;
    public static AdConfig adConfig;

    /** Reward keys user_id, reward_name, reward_amount and reward_extra, sent with the reward log. */
    public static Map<String, String> rewardParams;

    /**
     * Ads are open until setAdOpen(false).
     */
    private static boolean adOpen = true;
    private static int downloadConfirm;
    /**
     * Both start as "" rather than null, so callers get a string before any id is read.
     */
    private static String imei = "";
    private static String imsi = "";

    public static boolean isAdOpen() {
        return adOpen;
    }

    public static void setAdOpen(boolean open) {
        adOpen = open;
    }

    /** The config's scr value: 1 asks the user before an app download starts. */
    public static boolean isDownloadConfirm() {
        // Any value other than 1, including the default 0, means no question is asked.
        return downloadConfirm == 1;
    }

    public static void setDownloadConfirm(int scr) {
        downloadConfirm = scr;
    }

    public static String getIMEI() {
        return imei;
    }

    public static void setIMEI(String value) {
        imei = value;
    }

    public static String getIMSI() {
        return imsi;
    }

    public static void setIMSI(String value) {
        imsi = value;
    }

    /** No OAID source is linked into the SDK, so the IMEI fallback stays empty. */
    public static String getOaId() {
        return "";
    }

    /** Device ids are read only while personalised ads are allowed. */
    public static boolean isPersonalizedSwitch() {
        return true;
    }

    public static boolean isDEBUG() {
        return false;
    }

    public static boolean isH5Debug() {
        return false;
    }

    /** Logging is on when the tag is loggable, e.g. after {@code adb shell setprop log.tag.HXSdk DEBUG}. */
    public static boolean isLogger() {
        return Log.isLoggable("HXSdk", Log.DEBUG);
    }

    public static boolean isUseTextureView() {
        return false;
    }

    public static boolean isSupportMultiProcess() {
        return false;
    }

    /** The apid that the last config stored for this position type in the aics list. */
    public static String getAicsKey(Context context, int posType) {
        // The prefix picks the list: 0 is aics, 1 is nads and 2 is gads. For posType 5, the key
        // read is "0-5".
        return Utils.getString(context, "0-" + posType);
    }

    public static String getNadsKey(Context context, int posType) {
        // For posType 5, reads "1-5".
        return Utils.getString(context, "1-" + posType);
    }

    public static String getGadsKey(Context context, int posType) {
        // For posType 5, reads "2-5".
        return Utils.getString(context, "2-" + posType);
    }

    public static String getADTypeMsg(int adType) {
        switch (adType) {
            case 1:
                return "Banner";
            case 2:
                return "插屏";
            case 5:
                return "激励视频";
            case 7:
                return "全屏视频";
            default:
                // Unknown types still give a label: 3 gives "广告类型3".
                return "广告类型" + adType;
        }
    }

    public static String getADStateMsg(int state) {
        switch (state) {
            case 0:
                return "完成";
            case 1:
                return "失败";
            case 2:
                return "点击";
            case 3:
                return "关闭";
            case 4:
                return "激励";
            default:
                // Unknown states still give a label: 9 gives "状态9".
                return "状态" + state;
        }
    }
}
