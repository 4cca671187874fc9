package com.sigmob.windad.Splash;

import java.util.Map;

/**
 * Stand-in for the Sigmob ad SDK's WindSplashAdRequest (com.sigmob.windad.Splash), which can't be
 * had here: the placement to load, the user id, extra options and two settings: whether the splash
 * stays in place at its end, and the fetch time limit in seconds (recorded; the stand-in answers at
 * once).
 */
public class WindSplashAdRequest {
    public final String placementId;
    public final String userId;
    public final Map<String, Object> options;
    public boolean disableAutoHideAd;
    public int fetchDelay;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public void setDisableAutoHideAd(boolean disableAutoHideAd) {
        this.disableAutoHideAd = disableAutoHideAd;
    }

    public void setFetchDelay(int fetchDelay) {
        this.fetchDelay = fetchDelay;
    }
}
