/*
 * Carries the claiming user, the rule of the reached target and its gold, plus the media's user id
 * and an extra string, on top of BaseReq's terminal info.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Claim of a reached challenge target (101019).
 */
public class GameChallengeCompleteReq extends BaseReq {

    private String userId;
    /**
     * Picks which of the task's targets is being claimed.
     */
    private int ruleId;
    private double rewardGold;  // 奖励金币
    private String mediaUserId;
    private String extra;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public void setRewardGold(double rewardGold) {
        this.rewardGold = rewardGold;
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
