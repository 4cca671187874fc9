package com.sigmob.windad.rewardedVideo;

import java.util.Map;

/**
 * Stand-in for the Sigmob ad SDK's WindRewardAdRequest (com.sigmob.windad.rewardedVideo), which
 * can't be had here: the placement to load, the user id and extra options.
 */
public class WindRewardAdRequest {
    public final String placementId;
    public final String userId;
    public final Map<String, Object> options;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
