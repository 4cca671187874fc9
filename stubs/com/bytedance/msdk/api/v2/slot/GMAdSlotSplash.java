package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's GMAdSlotSplash (com.bytedance.msdk.api.v2.slot), which can't be
 * had here: what a splash load asks for, only kept (the stand-in answers at once, so never times
 * out).
 */
public class GMAdSlotSplash {
    private int width;
    private int height;
    private boolean splashPreLoad;
    private boolean muted;
    private float volume;
    private int timeOut;

    public static class Builder {
        private final GMAdSlotSplash slot = new GMAdSlotSplash();

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setSplashPreLoad(boolean splashPreLoad) {
            slot.splashPreLoad = splashPreLoad;
            return this;
        }

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            slot.volume = volume;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            slot.timeOut = timeOut;
            return this;
        }

        public GMAdSlotSplash build() {
            return slot;
        }
    }
}
