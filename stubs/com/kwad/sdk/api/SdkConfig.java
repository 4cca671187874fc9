/*
 * Holds the settings given to KsAdSDK.init; build copies each builder value as set, so anything
 * left unset stays null or false.
 */
package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's SdkConfig (com.kwad.sdk.api), which can't be had here: the
 * settings given to KsAdSDK.init, built with a Builder and only kept.
 */
public class SdkConfig {
    public final String appId;
    public final String appName;
    public final String appKey;
    public final String appWebKey;
    public final String nightThemeStyleAssetsFileName;
    public final boolean showNotification;
    public final boolean debug;

    private SdkConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        appKey = b.appKey;
        appWebKey = b.appWebKey;
        nightThemeStyleAssetsFileName = b.nightThemeStyleAssetsFileName;
        showNotification = b.showNotification;
        debug = b.debug;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String appKey;
        private String appWebKey;
        private String nightThemeStyleAssetsFileName;
        private boolean showNotification;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appWebKey(String appWebKey) {
            this.appWebKey = appWebKey;
            return this;
        }

        public Builder nightThemeStyleAssetsFileName(String fileName) {
            this.nightThemeStyleAssetsFileName = fileName;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
