/*
 * Carries the user, the mission and its reward, plus the media's user id and an extra string, on
 * top of BaseReq's terminal info.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Claim of a done mission (101034).
 */
public class MissionCompleteReq extends BaseReq {

    private String userId;
    private int missionId;
    /**
     * An int here, whereas the daily and challenge claims send their reward gold as a double.
     */
    private int missionReward;  // 奖励金币
    private String mediaUserId;
    private String extra;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    public void setMissionReward(int missionReward) {
        this.missionReward = missionReward;
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
