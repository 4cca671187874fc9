/*
 * Names only the user whose home page is asked for.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Home request (101005).
 */
public class GameHomeReq extends BaseReq {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
