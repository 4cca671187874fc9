/*
 * build copies every builder setting into final fields, so later builder calls never reach a slot
 * already built; the ad count starts at 1 unless setAdCount changes it.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's AdSlot (com.bytedance.sdk.openadsdk), which can't be had here:
 * what a load asks for. The placement (code id), the ad count and the express size are read by the
 * stand-in; the rest is only recorded.
 */
public class AdSlot {
    final String codeId;
    final int adCount;
    final float expressViewWidth;
    final float expressViewHeight;
    private final boolean supportDeepLink;
    private final int orientation;
    private final String userId;
    private final int imageWidth;
    private final int imageHeight;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        adCount = builder.adCount;
        expressViewWidth = builder.expressViewWidth;
        expressViewHeight = builder.expressViewHeight;
        supportDeepLink = builder.supportDeepLink;
        orientation = builder.orientation;
        userId = builder.userId;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private float expressViewWidth;
        private float expressViewHeight;
        private boolean supportDeepLink;
        private int orientation;
        private String userId;
        private int imageWidth;
        private int imageHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            this.expressViewWidth = widthDp;
            this.expressViewHeight = heightDp;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            this.imageWidth = widthPx;
            this.imageHeight = heightPx;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
