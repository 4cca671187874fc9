/*
 * The config keeps its builder rather than a copy, so builder calls made after build still change
 * that config; setDirectDownloadNetworkType keeps the caller's array as given.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's TTAdConfig (com.bytedance.sdk.openadsdk), which can't be had
 * here: the settings given to TTAdSdk.init and updateAdConfig. It only records them.
 */
public class TTAdConfig {
    private final Builder settings;
    private int[] directDownloadNetworkTypes = new int[0];

    private TTAdConfig(Builder settings) {
        this.settings = settings;
    }

    public void setDirectDownloadNetworkType(int... networkTypes) {
        directDownloadNetworkTypes = networkTypes;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String data;
        private boolean useTextureView;
        private boolean allowShowNotify;
        private boolean debug;
        private boolean supportMultiProcess;
        private boolean needClearTaskReset;
        private int titleBarTheme;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            this.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            this.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder needClearTaskReset() {
            this.needClearTaskReset = true;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
