package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's TTAdDislike (com.bytedance.sdk.openadsdk), which can't be had
 * here: it only holds the callback of an express ad's dislike (close) choice.
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
