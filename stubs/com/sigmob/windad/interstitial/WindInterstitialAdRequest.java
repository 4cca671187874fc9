package com.sigmob.windad.interstitial;

import java.util.Map;

/**
 * Stand-in for the Sigmob ad SDK's WindInterstitialAdRequest (com.sigmob.windad.interstitial),
 * which can't be had here: the placement to load, the user id and extra options.
 */
public class WindInterstitialAdRequest {
    public final String placementId;
    public final String userId;
    public final Map<String, Object> options;

    public WindInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
