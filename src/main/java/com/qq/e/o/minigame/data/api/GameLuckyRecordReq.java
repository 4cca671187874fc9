/*
 * Names only the user whose won prizes are asked for.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Prize records request (101029).
 */
public class GameLuckyRecordReq extends BaseReq {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
