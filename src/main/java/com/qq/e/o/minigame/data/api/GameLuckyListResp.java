/*
 * Adds the winners list to BaseResp's error code and message, which say whether the list holds
 * data.
 */
package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.Winning;

import java.util.List;

/**
 * Winners list response.
 */
public class GameLuckyListResp extends BaseResp {

    private List<Winning> winningList;

    public List<Winning> getWinningList() {
        return winningList;
    }
}
