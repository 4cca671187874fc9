/*
 * Names only the user whose challenge games are asked for.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Challenge games request (101018).
 */
public class GameChallengeReq extends BaseReq {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
