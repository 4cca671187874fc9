/*
 * Adds the task games list to BaseResp's error code and message, which say whether the list holds
 * data.
 */
package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.TaskGame;

import java.util.List;

/**
 * Challenge games response.
 */
public class GameChallengeResp extends BaseResp {

    private List<TaskGame> taskGameList;

    public List<TaskGame> getTaskGameList() {
        return taskGameList;
    }
}
