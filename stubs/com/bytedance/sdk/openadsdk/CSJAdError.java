package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's CSJAdError (com.bytedance.sdk.openadsdk), which can't be had
 * here: the code and message of a failed splash.
 */
public class CSJAdError {
    private final int code;
    private final String msg;

    CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
