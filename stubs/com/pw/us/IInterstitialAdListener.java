package com.pw.us;

/** Stand-in for the PLB ad SDK's IInterstitialAdListener (com.pw.us), which can't be had here. */
public interface IInterstitialAdListener extends IAdListener {
    void onLoaded(Setting setting);

    void onClosed();
}
