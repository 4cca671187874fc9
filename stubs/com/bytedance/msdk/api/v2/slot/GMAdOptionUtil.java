package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's GMAdOptionUtil (com.bytedance.msdk.api.v2.slot), which can't
 * be had here: default per-network options for an ad slot.
 */
public final class GMAdOptionUtil {
    private GMAdOptionUtil() {
    }

    public static GMAdSlotGDTOption.Builder getGMAdSlotGDTOption() {
        return new GMAdSlotGDTOption.Builder();
    }

    public static GMAdSlotBaiduOption.Builder getGMAdSlotBaiduOption() {
        return new GMAdSlotBaiduOption.Builder();
    }

    public static GMAdmobNativeAdOptions getAdmobNativeAdOptions() {
        return new GMAdmobNativeAdOptions();
    }
}
