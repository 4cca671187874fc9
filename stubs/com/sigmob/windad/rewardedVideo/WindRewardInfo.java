package com.sigmob.windad.rewardedVideo;

/**
 * Stand-in for the Sigmob ad SDK's WindRewardInfo (com.sigmob.windad.rewardedVideo), which can't be
 * had here: handed over on close; complete when the video played out, which earns the reward.
 */
public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
