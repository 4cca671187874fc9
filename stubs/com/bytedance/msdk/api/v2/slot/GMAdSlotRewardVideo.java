/*
 * The builder fills one slot that build returns as is, so setter calls made after build, such as a
 * new reward amount, still change it.
 */
package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's GMAdSlotRewardVideo (com.bytedance.msdk.api.v2.slot), which
 * can't be had here: what a reward video load asks for, only kept.
 */
public class GMAdSlotRewardVideo {
    private boolean muted;
    private float volume;
    private GMAdSlotGDTOption gdtOption;
    private GMAdSlotBaiduOption baiduOption;
    private String rewardName;
    private int rewardAmount;
    private String userId;
    private int orientation;

    public static class Builder {
        private final GMAdSlotRewardVideo slot = new GMAdSlotRewardVideo();

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            slot.volume = volume;
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            slot.gdtOption = option;
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            slot.baiduOption = option;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return slot;
        }
    }
}
