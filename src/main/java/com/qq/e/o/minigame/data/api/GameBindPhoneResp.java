/*
 * Response data for phone binding that adds a user id and a double gold balance to BaseResp, with
 * plain getters and setters.
 */
package com.qq.e.o.minigame.data.api;

public class GameBindPhoneResp extends BaseResp {

    private String userId;

    private double goldNumber;
    // 金币数

    public double getGoldNumber() {
        return goldNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setGoldNumber(double goldNumber) {
        this.goldNumber = goldNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
