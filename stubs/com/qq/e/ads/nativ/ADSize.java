package com.qq.e.ads.nativ;

/**
 * Stand-in for the Tencent GDT ad SDK's ADSize (com.qq.e.ads.nativ), which can't be had here: the
 * width and height (dp; -2 adapts to the content) asked of a native express ad.
 */
public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
