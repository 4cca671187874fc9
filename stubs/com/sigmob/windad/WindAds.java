package com.sigmob.windad;

import android.content.Context;

/**
 * Stand-in for the Sigmob ad SDK's WindAds (com.sigmob.windad), which can't be had here: the
 * shared SDK object; its start and settings just record their arguments.
 */
public class WindAds {
    private static final WindAds SHARED = new WindAds();

    public boolean debugEnable;
    public boolean personalized = true;
    public Context context;
    public WindAdOptions options;

    public static WindAds sharedAds() {
        return SHARED;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public void startWithOptions(Context context, WindAdOptions options) {
        this.context = context;
        this.options = options;
    }

    public void setPersonalizedAdvertisingOn(boolean personalized) {
        this.personalized = personalized;
    }
}
