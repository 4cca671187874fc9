/*
 * Names only the user whose draw settings are asked for.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Lucky draw config request (101026).
 */
public class GameLuckyConfigReq extends BaseReq {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
