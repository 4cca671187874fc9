package com.qq.e.ads.nativ;

/**
 * Stand-in for the Tencent GDT ad SDK's ADSize (com.qq.e.ads.nativ), which can't be had here: the
 * width and height (dp; AUTO_HEIGHT adapts to the content) asked of a native express ad.
 */
public class ADSize {
    /** The height that adapts to the content. */
    public static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
