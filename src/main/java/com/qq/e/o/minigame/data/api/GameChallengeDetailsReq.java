package com.qq.e.o.minigame.data.api;

/**
 * Challenge details request (101025): the rules of one game's task.
 */
public class GameChallengeDetailsReq extends BaseReq {

    private String userId;
    private int gameId;
    /**
     * Both ids are sent together; the reply lists the rules of that one task only.
     */
    private int taskId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
