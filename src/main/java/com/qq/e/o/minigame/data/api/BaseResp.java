package com.qq.e.o.minigame.data.api;

/**
 * Base of the game server's responses: errorCode 0 is success, else errorMessage tells why.
 */
public class BaseResp {

    /**
     * Check errorCode before trusting the subclass fields; on failure they may be unset.
     */
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
