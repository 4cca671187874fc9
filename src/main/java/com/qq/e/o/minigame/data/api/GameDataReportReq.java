package com.qq.e.o.minigame.data.api;

/**
 * Game data report (101024): a game's level, score and play seconds, or a watched video.
 */
public class GameDataReportReq extends BaseReq {

    private String userId;
    private int gameId;
    private int passNumber;  // 关卡
    private double score;  // 分数
    private int duration;  // 时长(秒)
    /**
     * Unset fields keep 0, so a video-only report still sends zeros for the game fields.
     */
    private int watchVideoNumber;  // 观看视频次数

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setPassNumber(int passNumber) {
        this.passNumber = passNumber;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWatchVideoNumber(int watchVideoNumber) {
        this.watchVideoNumber = watchVideoNumber;
    }
}
