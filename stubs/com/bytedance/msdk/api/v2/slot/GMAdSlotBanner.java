package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's GMAdSlotBanner (com.bytedance.msdk.api.v2.slot), which can't be
 * had here: what a banner load asks for, only kept.
 */
public class GMAdSlotBanner {
    private int bannerSize;
    private boolean allowShowCloseBtn;

    public static class Builder {
        private final GMAdSlotBanner slot = new GMAdSlotBanner();

        public Builder setBannerSize(int bannerSize) {
            slot.bannerSize = bannerSize;
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allowShowCloseBtn) {
            slot.allowShowCloseBtn = allowShowCloseBtn;
            return this;
        }

        public GMAdSlotBanner build() {
            return slot;
        }
    }
}
