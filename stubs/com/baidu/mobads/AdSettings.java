package com.baidu.mobads;

/**
 * Stand-in for the Baidu ad SDK's AdSettings (com.baidu.mobads), which can't be had here: the
 * https switch is only kept.
 */
public class AdSettings {
    public static boolean supportHttps;

    public static void setSupportHttps(boolean supportHttps) {
        AdSettings.supportHttps = supportHttps;
    }
}
