package com.qq.e.o.minigame.data.api;

/**
 * Double-reward response: the doubled gold and the new balance.
 */
public class GameDoubleResp extends BaseResp {

    /**
     * goldNumber is the balance after doubling, so show it rather than adding doubleGold locally.
     */
    private double doubleGold;
    private double goldNumber;  // 金币数

    public double getDoubleGold() {
        return doubleGold;
    }

    public double getGoldNumber() {
        return goldNumber;
    }
}
