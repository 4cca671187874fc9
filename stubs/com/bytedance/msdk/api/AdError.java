package com.bytedance.msdk.api;

/**
 * Stand-in for the GroMore ad SDK's AdError (com.bytedance.msdk.api), which can't be had here: a
 * failure's code and message, read as public fields.
 */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
