package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's native-ad options for the Admob network
 * (com.bytedance.msdk.api.v2.slot; the code doesn't name the type), which can't be had here:
 * carries nothing.
 */
public class GMAdmobNativeAdOptions {
}
