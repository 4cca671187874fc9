/*
 * Names only the user whose exchanges are asked for.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Exchange records request (101023).
 */
public class GameExchangeRecordReq extends BaseReq {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
