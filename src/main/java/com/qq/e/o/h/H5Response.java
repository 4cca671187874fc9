package com.qq.e.o.h;

/**
 * The page's reply to loadAd and showAd; code 0 is success.
 */
public class H5Response {
    private int code;

    public boolean isSuccess() {
        // If the reply has no code, the field keeps Java's default 0 and reads as success.
        return code == 0;
    }
}
