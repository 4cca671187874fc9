/*
 * Callbacks of a reward video ad: onSuccess and onFailed carry an index, and the other methods
 * report lifecycle events without arguments.
 */
package com.qq.e.o.ads.v2.ads.video;

import com.qq.e.o.ads.v2.error.AdError;

public interface RewardVideoADListener {

    void onFailed(int index, AdError error);

    void onADLoad();

    void onVideoCached();

    void onADPresent();

    void onADClicked();

    void onReward();

    void onADClosed();

    void onSuccess(int index);

    void onPreload();

    void onSkippedVideo();

    void onVideoComplete();
}
