/*
 * Names only the user whose sign-in state is asked for.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Sign-in config request (101014).
 */
public class GameSignConfigReq extends BaseReq {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
