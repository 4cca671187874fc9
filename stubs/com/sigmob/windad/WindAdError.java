package com.sigmob.windad;

/**
 * Stand-in for the Sigmob ad SDK's WindAdError (com.sigmob.windad), which can't be had here: the
 * code and message of a failed load.
 */
public class WindAdError {
    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
