package com.qq.e.o.ads.v2.error;

/**
 * An ad failure as the SDK reports it: a code and a message.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    /**
     * Both values are kept as given; neither is checked.
     */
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

    @Override
    public String toString() {
        // A null message prints as null inside the quotes.
        return "AdError{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
