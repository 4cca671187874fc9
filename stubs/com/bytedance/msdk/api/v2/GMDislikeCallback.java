package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore ad SDK's GMDislikeCallback (com.bytedance.msdk.api.v2), which can't be
 * had here: told when the user dismisses a native ad.
 */
public interface GMDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
