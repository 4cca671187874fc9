package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.ads.StandInAd;

/**
 * Stand-in for the GroMore ad SDK's GMMediationAdSdk (com.bytedance.msdk.api.v2), which can't be
 * had here: initialize keeps the config, whose app id decides whether loads fill (StandInLoad), and
 * loads the app's settings, which answer on the main thread; until then configLoadSuccess() is
 * false, and a registered callback waits for configLoad().
 */
public final class GMMediationAdSdk {
    static GMAdConfig config;
    private static Context context;
    private static GMPrivacyConfig privacyConfig;
    private static boolean configLoaded;
    private static final List<GMSettingConfigCallback> waiting = new ArrayList<>();

    private GMMediationAdSdk() {
    }

    public static void initialize(Context appContext, GMAdConfig adConfig) {
        context = appContext;
        config = adConfig;
        configLoaded = false;
        StandInAd.answer(() -> {
            configLoaded = true;
            List<GMSettingConfigCallback> callbacks = new ArrayList<>(waiting);
            waiting.clear();
            for (GMSettingConfigCallback callback : callbacks) {
                callback.configLoad();
            }
        });
    }

    public static void updatePrivacyConfig(GMPrivacyConfig config) {
        privacyConfig = config;
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        waiting.add(callback);
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        waiting.remove(callback);
    }
}
