/*
 * Names only the user whose gold changes are asked for.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Coin records request (101020).
 */
public class GameCoinRecordReq extends BaseReq {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
