package com.bytedance.msdk.api.v2.ad.fullvideo;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the GroMore ad SDK's GMFullVideoAdLoadCallback
 * (com.bytedance.msdk.api.v2.ad.fullvideo), which can't be had here: the answer to a full-screen
 * video load.
 */
public interface GMFullVideoAdLoadCallback {
    void onFullVideoAdLoad();

    void onFullVideoCached();

    void onFullVideoLoadFail(AdError adError);
}
