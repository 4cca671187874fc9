/*
 * Holds Pangle options set through a chained builder; nothing in this stub reads them back, unlike
 * the SDK, which applies them to the Pangle network.
 */
package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore ad SDK's GMPangleOption (com.bytedance.msdk.api.v2), which can't be had
 * here: options for the Pangle network under the mediation, only kept.
 */
public class GMPangleOption {
    private boolean useTextureView;
    private boolean allowShowNotify;
    private int titleBarTheme;
    private boolean allowShowPageWhenScreenLock;
    private boolean needClearTaskReset;
    private int[] directDownloadNetworkType;

    public static class Builder {
        private final GMPangleOption option = new GMPangleOption();

        public Builder setIsUseTextureView(boolean useTextureView) {
            option.useTextureView = useTextureView;
            return this;
        }

        public Builder setAllowShowNotify(boolean allowShowNotify) {
            option.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder setTitleBarTheme(int titleBarTheme) {
            option.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) {
            option.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder setNeedClearTaskReset() {
            option.needClearTaskReset = true;
            return this;
        }

        public Builder setDirectDownloadNetworkType(int... networkTypes) {
            option.directDownloadNetworkType = networkTypes;
            return this;
        }

        public GMPangleOption build() {
            return option;
        }
    }
}
