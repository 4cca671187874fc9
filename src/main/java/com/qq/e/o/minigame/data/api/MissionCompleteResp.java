package com.qq.e.o.minigame.data.api;

/**
 * Mission claim response: the new balance.
 */
public class MissionCompleteResp extends BaseResp {

    private double goldNumber;  // 金币数

    /**
     * The balance after the mission reward is added.
     */
    public double getGoldNumber() {
        return goldNumber;
    }
}
