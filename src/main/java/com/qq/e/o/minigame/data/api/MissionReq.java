/*
 * Names the user and the page whose missions are asked for.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Missions request (101033) of a page (belongTo).
 */
public class MissionReq extends BaseReq {

    private String userId;
    /**
     * Picks which page's missions come back.
     */
    private int belongTo;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBelongTo(int belongTo) {
        this.belongTo = belongTo;
    }
}
