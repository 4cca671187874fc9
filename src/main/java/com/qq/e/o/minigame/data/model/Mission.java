/*
 * One mission: its image, title, description, content, reward, state and a download flag. Only
 * missionState has a setter, so the state is the one field that can change after the mission is
 * parsed.
 */
package com.qq.e.o.minigame.data.model;

/**
 * A mission: play or download (content is the app's address), its reward and state (0 open,
 * 1 to claim, 2 claimed).
 */
public class Mission {

    private int id;
    private String imgUrl;
    private String missionTitle;
    private String missionDesc;
    private String content;
    /**
     * An int, the same type that MissionCompleteReq.setMissionReward takes.
     */
    private int missionReward;
    private int missionState;
    /**
     * An int flag, not a boolean.
     */
    private int isDownload;

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMissionTitle() {
        return missionTitle;
    }

    public String getMissionDesc() {
        return missionDesc;
    }

    public String getContent() {
        return content;
    }

    public int getMissionReward() {
        return missionReward;
    }

    public int getMissionState() {
        return missionState;
    }

    public void setMissionState(int missionState) {
        this.missionState = missionState;
    }

    public int getIsDownload() {
        return isDownload;
    }
}
