/*
 * Response to a sign-in that adds two doubles to BaseResp: the resulting gold balance and the gold
 * awarded for this sign-in.
 */
package com.qq.e.o.minigame.data.api;

public class GameSignResp extends BaseResp {

    private double goldNumber;  // 金币数
    private double rewardGold;  // 奖励金币数

    public double getGoldNumber() {
        return goldNumber;
    }

    public double getRewardGold() {
        return rewardGold;
    }

    public void setGoldNumber(double goldNumber) {
        this.goldNumber = goldNumber;
    }

    public void setRewardGold(double rewardGold) {
        this.rewardGold = rewardGold;
    }
}
