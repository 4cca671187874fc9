package com.baidu.mobads;

/**
 * Stand-in for the Baidu ad SDK's SplashAdListener (com.baidu.mobads), which can't be had here: a
 * splash's callbacks (implemented without @Override).
 */
public interface SplashAdListener {
    void onAdFailed(String reason);

    void onAdPresent();

    void onAdDismissed();

    void onAdClick();
}
