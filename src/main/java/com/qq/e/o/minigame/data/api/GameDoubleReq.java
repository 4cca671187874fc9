package com.qq.e.o.minigame.data.api;

/**
 * Double-reward request (101039): the scene (1 sign, 2 daily task, 3 challenge, 4 mission, 5 lucky draw),
 * the gold to double and the rule it came from.
 */
public class GameDoubleReq extends BaseReq {

    private String userId;
    /**
     * Must be one of the five values listed above. ruleId names the rule the gold came from; it
     * stays 0 where none applies.
     */
    private int scene;  // 场景
    private double gold;  // 金币
    private int ruleId;
    private String mediaUserId;
    private String extra;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
