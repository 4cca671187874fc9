/*
 * Adds the matching games to BaseResp's error code and message, which say whether the list holds
 * data.
 */
package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.Gs;

import java.util.List;

/**
 * Search response: the games found.
 */
public class GameSearchResp extends BaseResp {

    private List<Gs> gameList;

    public List<Gs> getGameList() {
        return gameList;
    }
}
