package com.qq.e.o.utils;

import android.content.Context;

import com.qq.e.o.ads.v2.HXSdk;

/**
 * Server addresses, built from the string resource hx_server_url of the context that
 * HXSdk.initSDK keeps: config and ad requests go to its /ad path, logs and crash reports to /log,
 * the H5 ad page's address (105002) to /h5 and the own reward videos (105001) to /zt.
 */
public class AddressUtil {

    public static String getADUrl() {
        // This is plain concatenation, so a setting ending in '/' gives a double slash.
        return getServerUrl() + "/ad";
    }

    public static String getADLogUrl() {
        return getServerUrl() + "/log";
    }

    public static String getADH5Url() {
        return getServerUrl() + "/h5";
    }

    public static String getADZTUrl() {
        return getServerUrl() + "/zt";
    }

    static String getServerUrl() {
        return getSetting("hx_server_url");
    }

    static String getSetting(String name) {
        Context context = HXSdk.getContext();
        // The resource is looked up by name on each call and nothing is cached, so it must exist
        // in the app's resources.
        return context.getString(Utils.getStringByName(context, name));
    }
}
