package com.qq.e.o.h;

import com.qq.e.o.s.i.u.TerminalInfo;

/**
 * Data of the page's loadAd handler: the ad position, the size in px and the terminal info.
 */
public class H5LoadParams {
    private String posId;
    /**
     * Width and height are px, so callers must convert any dp sizes first.
     */
    private int width;
    private int height;
    private TerminalInfo ti;

    public H5LoadParams(String posId, int width, int height, TerminalInfo ti) {
        this.posId = posId;
        this.width = width;
        this.height = height;
        this.ti = ti;
    }
}
