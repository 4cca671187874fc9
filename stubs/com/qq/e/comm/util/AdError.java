package com.qq.e.comm.util;

/**
 * Stand-in for the Tencent GDT ad SDK's AdError (com.qq.e.comm.util), which can't be had here: the
 * code and message of a failed load or play.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
