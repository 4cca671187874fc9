package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's TTAdConstant (com.bytedance.sdk.openadsdk), which can't be had
 * here: the video orientations and the download interaction type. The values are this stand-in's
 * own.
 */
public final class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}
