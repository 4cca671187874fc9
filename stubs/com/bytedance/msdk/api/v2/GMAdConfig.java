package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore ad SDK's GMAdConfig (com.bytedance.msdk.api.v2), which can't be had
 * here: the app's settings given to GMMediationAdSdk.initialize; the app id decides whether loads
 * fill (see StandInLoad), the rest is only kept.
 */
public class GMAdConfig {
    String appId;
    private String appName;
    private boolean openAdnTest;
    private boolean debug;
    private GMPangleOption pangleOption;

    public static class Builder {
        private final GMAdConfig config = new GMAdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setOpenAdnTest(boolean openAdnTest) {
            config.openAdnTest = openAdnTest;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setPangleOption(GMPangleOption pangleOption) {
            config.pangleOption = pangleOption;
            return this;
        }

        public GMAdConfig build() {
            return config;
        }
    }
}
