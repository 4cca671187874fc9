package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's KsAdVideoPlayConfig (com.kwad.sdk.api), which can't be had
 * here: how a feed ad's video plays (sound, start on mobile data), only kept.
 */
public class KsAdVideoPlayConfig {
    public final boolean videoSoundEnable;
    public final boolean dataFlowAutoStart;

    private KsAdVideoPlayConfig(Builder b) {
        videoSoundEnable = b.videoSoundEnable;
        dataFlowAutoStart = b.dataFlowAutoStart;
    }

    public static class Builder {
        private boolean videoSoundEnable = true;
        private boolean dataFlowAutoStart;

        public Builder videoSoundEnable(boolean videoSoundEnable) {
            this.videoSoundEnable = videoSoundEnable;
            return this;
        }

        public Builder dataFlowAutoStart(boolean dataFlowAutoStart) {
            this.dataFlowAutoStart = dataFlowAutoStart;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig(this);
        }
    }
}
