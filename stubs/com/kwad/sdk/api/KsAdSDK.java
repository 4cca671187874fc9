package com.kwad.sdk.api;

import android.content.Context;

/**
 * Stand-in for the Kuaishou ad SDK's KsAdSDK (com.kwad.sdk.api), which can't be had here: init
 * keeps its arguments, the two recommend switches are kept, and the load manager exists once init
 * has run (null before, as nothing can be loaded yet).
 */
public class KsAdSDK {
    public static Context context;
    public static SdkConfig config;
    public static boolean personalRecommend = true;
    public static boolean programmaticRecommend = true;
    private static KsLoadManager loadManager;

    public static boolean init(Context context, SdkConfig config) {
        KsAdSDK.context = context;
        KsAdSDK.config = config;
        loadManager = new KsLoadManager();
        return true;
    }

    public static void setPersonalRecommend(boolean state) {
        personalRecommend = state;
    }

    public static void setProgrammaticRecommend(boolean state) {
        programmaticRecommend = state;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
