package com.qq.e.o.game.interfaces;

/**
 * The app's callbacks of the old H5 game list: the list was closed, or a game was closed after
 * totalTime seconds of play.
 */
public interface HXADInterfaceGame {

    /**
     * This covers closing the whole list; closing a single game is reported by gameClose.
     */
    void gameListClose();

    /**
     * gameID is the game that was closed, not the list's position.
     */
    void gameClose(int gameID, int totalTime);
}
