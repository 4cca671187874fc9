package com.pw.us;

/** Stand-in for the PLB ad SDK's IRewardAdListener (com.pw.us), which can't be had here. */
public interface IRewardAdListener extends IAdListener {
    void onLoaded(Setting setting);

    void onRewarded();

    void onVideoComplete();

    void onClosed();
}
