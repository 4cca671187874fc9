package com.sigmob.windad.rewardedVideo;

import com.sigmob.windad.WindAdError;

/**
 * Stand-in for the Sigmob ad SDK's WindRewardedVideoAdListener (com.sigmob.windad.rewardedVideo),
 * which can't be had here: what a rewarded video reports, each with its placement id.
 */
public interface WindRewardedVideoAdListener {
    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdPreLoadSuccess(String placementId);

    void onVideoAdPreLoadFail(String placementId);

    void onVideoAdPlayStart(String placementId);

    void onVideoAdPlayEnd(String placementId);

    void onVideoAdClicked(String placementId);

    void onVideoAdClosed(WindRewardInfo info, String placementId);

    void onVideoAdLoadError(WindAdError error, String placementId);

    void onVideoAdPlayError(WindAdError error, String placementId);
}
