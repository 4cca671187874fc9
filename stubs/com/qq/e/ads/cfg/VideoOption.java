package com.qq.e.ads.cfg;

/**
 * Stand-in for the Tencent GDT ad SDK's VideoOption (com.qq.e.ads.cfg), which can't be had here:
 * it only holds the options it is built with; the stand-in's placeholder video has no sound to
 * mute.
 */
public class VideoOption {
    private final boolean autoPlayMuted;

    private VideoOption(Builder builder) {
        autoPlayMuted = builder.autoPlayMuted;
    }

    public static class Builder {
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            this.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
