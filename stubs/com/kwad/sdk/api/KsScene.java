package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's KsScene (com.kwad.sdk.api), which can't be had here: what a
 * load asks for (placement id, orientation, width, ad count, mini window), built with a Builder.
 */
public class KsScene {
    public final long posId;
    public final int screenOrientation;
    public final int width;
    public final int adNum;
    public final boolean needShowMiniWindow;

    private KsScene(Builder b) {
        posId = b.posId;
        screenOrientation = b.screenOrientation;
        width = b.width;
        adNum = b.adNum;
        needShowMiniWindow = b.needShowMiniWindow;
    }

    public static class Builder {
        private final long posId;
        private int screenOrientation;
        private int width;
        private int adNum = 1;
        private boolean needShowMiniWindow;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder screenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder needShowMiniWindow(boolean needShowMiniWindow) {
            this.needShowMiniWindow = needShowMiniWindow;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
