/*
 * Read-only record of one draw result: who won, which prize, and when, all kept as text.
 */
package com.qq.e.o.minigame.data.model;

/**
 * A winner of the lucky draw.
 */
public class Winning {

    private String userInfo;
    private String prizeName;
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String createTime;

    public String getUserInfo() {
        return userInfo;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
