package com.bytedance.msdk.api;

/**
 * Stand-in for the GroMore ad SDK's GMAdEcpmInfo (com.bytedance.msdk.api), which can't be had
 * here: the price (pre-ecpm) of an ad that has shown.
 */
public class GMAdEcpmInfo {
    private final String preEcpm;

    public GMAdEcpmInfo(String preEcpm) {
        this.preEcpm = preEcpm;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    @Override
    public String toString() {
        return "GMAdEcpmInfo{preEcpm='" + preEcpm + "'}";
    }
}
