package com.qq.e.o.d.resp;

/**
 * Result code and message shared by the responses; 0 means success.
 */
public class BaseResp {
    /**
     * result defaults to 0, so an unfilled result reads as success.
     */
    private int result;
    private String message;

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }
}
