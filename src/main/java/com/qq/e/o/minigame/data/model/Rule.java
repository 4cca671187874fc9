package com.qq.e.o.minigame.data.model;

import java.io.Serializable;

/**
 * A target of a task: its reward, condition (type and number) and state (0 open, 1 to claim, 2 claimed).
 */
public class Rule implements Serializable {

    /**
     * Serializable with no serialVersionUID, so changing the fields changes the computed one and
     * older serialized copies no longer read back.
     */
    private int ruleId;
    private double ruleReward;  // 奖励金币
    private int ruleConditionType;  // 条件类型
    private double ruleConditionNumber;  // 条件数
    private int state;

    public int getRuleId() {
        return ruleId;
    }

    public double getRuleReward() {
        return ruleReward;
    }

    public int getRuleConditionType() {
        return ruleConditionType;
    }

    public double getRuleConditionNumber() {
        return ruleConditionNumber;
    }

    public int getState() {
        return state;
    }

    /**
     * This is the only setter, so a rule's state can move from 0 to 1 to 2 in place.
     */
    public void setState(int state) {
        this.state = state;
    }
}
