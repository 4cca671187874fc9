package com.qq.e.o.minigame.data.model;

/**
 * One day of the sign-in row: its day number, reward and state (0 not signed).
 */
public class Sign {

    /**
     * Unlike the other models, every field has a setter, so a row can be built or changed locally
     * as well as parsed.
     */
    private int days;
    private double signReward;  // 奖励金币
    private int state;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public double getSignReward() {
        return signReward;
    }

    public void setSignReward(double signReward) {
        this.signReward = signReward;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
