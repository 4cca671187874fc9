/*
 * Names only the user whose daily tasks are asked for.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Daily tasks request (101016).
 */
public class GameDailyTaskReq extends BaseReq {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
