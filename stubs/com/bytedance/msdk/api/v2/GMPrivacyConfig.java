package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore ad SDK's GMPrivacyConfig (com.bytedance.msdk.api.v2), which can't be
 * had here: the app's privacy choices; an app overrides the ones it sets.
 */
public class GMPrivacyConfig {
    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return false;
    }
}
