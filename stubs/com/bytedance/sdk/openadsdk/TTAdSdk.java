package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.ads.StandInAd;

/**
 * Stand-in for the Pangle ad SDK's entry point TTAdSdk (com.bytedance.sdk.openadsdk), which can't
 * be had here: init records its config and answers success on the main thread; getAdManager gives
 * the one TTAdManager.
 */
public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static Context context;
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        TTAdSdk.context = context;
        TTAdSdk.config = config;
        // Always success here; the SDK can call fail.
        StandInAd.answer(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void updateAdConfig(TTAdConfig config) {
        TTAdSdk.config = config;
    }
}
