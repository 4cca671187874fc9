package com.qq.e.o.h;

/**
 * Answer of code 105002: code 0 and the address of the H5 ad page.
 */
public class AdH5Resp {
    /**
     * H5Manager treats a nonzero code or an empty url as a failed init.
     */
    private int code;
    private String url;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
