/*
 * Each setter writes straight into the builder's single slot, which build returns, so calls made
 * after build still alter it.
 */
package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's GMAdSlotInterstitial (com.bytedance.msdk.api.v2.slot), which
 * can't be had here: what an interstitial load asks for, only kept.
 */
public class GMAdSlotInterstitial {
    private boolean muted;
    private float volume;
    private GMAdSlotBaiduOption baiduOption;
    private GMAdSlotGDTOption gdtOption;
    private int width;
    private int height;

    public static class Builder {
        private final GMAdSlotInterstitial slot = new GMAdSlotInterstitial();

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            slot.volume = volume;
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            slot.baiduOption = option;
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            slot.gdtOption = option;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public GMAdSlotInterstitial build() {
            return slot;
        }
    }
}
