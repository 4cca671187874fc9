package com.qq.e.ads.nativ;

/**
 * Stand-in for the data bound to a Tencent GDT native express ad view (the return type of
 * NativeExpressADView.getBoundData(), which the code doesn't name), which can't be had here. The
 * stand-in's ads are image ads: pattern type 1 (2 would be a video).
 */
public class AdData {
    public int getAdPatternType() {
        return 1;
    }
}
