package com.lt.plugin;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app-builder host's ResultUtils (com.lt.plugin), which can't be had here: hands a
 * script call's result to its {@link PluginCallback} as JSON text: {"code":…,"msg":…}, a map's
 * object, or a plain value. {@link #allowed} is the user's consent to the app's privacy terms,
 * which the host asks for at first start (taken as given until set false); {@link #shareHandler}
 * is the share service that the app registers (none until set).
 */
public final class ResultUtils {
    public static boolean allowed = true;
    public static IShareHandler shareHandler;

    private ResultUtils() {
    }

    public static boolean isAllowed(Context context) {
        return allowed;
    }

    public static IShareHandler getShareHandler() {
        return shareHandler;
    }

    public static void sendResult(int code, String msg, PluginCallback callback) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        sendResult(map, callback);
    }

    public static void sendResult(Map<String, Object> result, PluginCallback callback) {
        sendValue(result, callback);
    }

    public static void sendValue(Object value, PluginCallback callback) {
        if (callback != null) {
            callback.onResult(PluginUtils.toJson(value));
        }
    }
}
