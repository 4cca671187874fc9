package com.lt.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app-builder host's PluginBase (com.lt.plugin), which can't be had here: the base
 * of a plug-in that sends the script events. The host hands each event, as JSON text
 * {"className":…,"event":…,"extra":…}, to the listener that it sets in {@link #adEventListener}.
 */
public abstract class PluginBase implements IPlugin {
    public static PluginCallback adEventListener;

    protected void sendAdEvent(String className, String event, String extra) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("className", className);
        map.put("event", event);
        map.put("extra", extra);
        if (adEventListener != null) {
            adEventListener.onResult(PluginUtils.toJson(map));
        }
    }
}
