package com.qq.e.o.minigame.interfaces;

/**
 * The host's callback: the game list closed, or a game closed with its last level, score and the
 * seconds played.
 */
public interface GameInfoCallback {
    void onGameListClose();
    /**
     * gameScore is a double and the rest are ints, so fractional scores come through.
     */
    void onGameClose(int gameId, int gameLevel, double gameScore, int playSeconds);
}
