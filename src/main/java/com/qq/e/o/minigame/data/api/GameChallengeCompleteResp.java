/*
 * Response to a completed challenge that adds only a double gold balance to BaseResp.
 */
package com.qq.e.o.minigame.data.api;

public class GameChallengeCompleteResp extends BaseResp {

    private double goldNumber;
    // 金币数

    public double getGoldNumber() {
        return goldNumber;
    }

    public void setGoldNumber(double goldNumber) {
        this.goldNumber = goldNumber;
    }
}
