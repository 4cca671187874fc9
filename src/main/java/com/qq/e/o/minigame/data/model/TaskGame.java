/*
 * Serializable model for a game attached to a task. It holds ids, a name, a URL, a description,
 * four icon strings, counters, a score, a duration, rules and a reward, each with a getter and
 * setter. Implementing Serializable lets an instance go through Java serialization, for example
 * into an Android Bundle or Intent extra. Apart from toString, the class has no logic.
 */
package com.qq.e.o.minigame.data.model;

import java.io.Serializable;
import java.util.List;

public class TaskGame implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
     * removing fields changes that value, and previously serialized forms then fail to read.
     */
    private int taskId;
    // 任务ID

    private int gameId;
    // 游戏ID

    private String gameName;
    // 游戏名称

    private String gameUrl;
    // 游戏地址

    private int playNumber;
    // 玩游戏参与人数

    private String description;
    // 游戏描述

    private String gameSmallIcon;
    // 小icon

    private String gameMiddleIcon;
    // 中icon

    private String gameBigIcon;
    // 大icon

    private String gameGifIcon;
    // gif图标

    private int passNumber;
    // 过关人数

    private double score;
    // 分数

    private int duration;
    // 游戏时长

    private List<Rule> ruleList;

    /**
     * A double, unlike the integer counters around it, so rewards can be fractional.
     */
    private double taskRewardCount;
    // 任务奖励数

    private int joinNumber;
    // 参与人数

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public String getGameBigIcon() {
        return gameBigIcon;
    }

    public String getGameGifIcon() {
        return gameGifIcon;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameMiddleIcon() {
        return gameMiddleIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameSmallIcon() {
        return gameSmallIcon;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public int getPassNumber() {
        return passNumber;
    }

    public int getPlayNumber() {
        return playNumber;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object and in its
     * serialized form.
     */
    public List<Rule> getRuleList() {
        return ruleList;
    }

    public double getScore() {
        return score;
    }

    public int getTaskId() {
        return taskId;
    }

    public double getTaskRewardCount() {
        return taskRewardCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGameBigIcon(String gameBigIcon) {
        this.gameBigIcon = gameBigIcon;
    }

    public void setGameGifIcon(String gameGifIcon) {
        this.gameGifIcon = gameGifIcon;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameMiddleIcon(String gameMiddleIcon) {
        this.gameMiddleIcon = gameMiddleIcon;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameSmallIcon(String gameSmallIcon) {
        this.gameSmallIcon = gameSmallIcon;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setJoinNumber(int joinNumber) {
        this.joinNumber = joinNumber;
    }

    public void setPassNumber(int passNumber) {
        this.passNumber = passNumber;
    }

    public void setPlayNumber(int playNumber) {
        this.playNumber = playNumber;
    }

    /**
     * Serializing a TaskGame also serializes this list and its Rule elements. Those elements must
     * then be Serializable too, or writing fails with NotSerializableException.
     */
    public void setRuleList(List<Rule> ruleList) {
        this.ruleList = ruleList;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskRewardCount(double taskRewardCount) {
        this.taskRewardCount = taskRewardCount;
    }

    /**
     * Fields print in an order that differs from their declaration order; ruleList comes last,
     * through List.toString.
     */
    @Override
    public String toString() {
        return "TaskGame{" +
                "taskId=" + taskId +
                ", gameId=" + gameId +
                ", gameName='" + gameName + '\'' +
                ", gameUrl='" + gameUrl + '\'' +
                ", playNumber=" + playNumber +
                ", description='" + description + '\'' +
                ", gameSmallIcon='" + gameSmallIcon + '\'' +
                ", gameMiddleIcon='" + gameMiddleIcon + '\'' +
                ", gameBigIcon='" + gameBigIcon + '\'' +
                ", passNumber=" + passNumber +
                ", score=" + score +
                ", duration=" + duration +
                ", taskRewardCount=" + taskRewardCount +
                ", joinNumber=" + joinNumber +
                ", ruleList=" + ruleList +
                '}';
    }
}
