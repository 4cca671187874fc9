/*
 * Callbacks a fullscreen video ad sends its caller; FullscreenVideoAD also implements it to
 * receive its delegates' events by batch index.
 */
package com.qq.e.o.ads.v2.ads.video;

import com.qq.e.o.ads.v2.error.AdError;

/**
 * desc : 全屏视频广告回调; RewardVideoADListener without the reward.
 */
public interface FullscreenVideoADListener {

    void onFailed(int index, AdError error);

    void onADLoad();

    void onVideoCached();

    void onADPresent();

    void onADClicked();

    void onADClosed();

    void onSuccess(int index);

    void onPreload();

    void onSkippedVideo();

    void onVideoComplete();
}
