package com.qq.e.o.minigame.data.model;

/**
 * A daily task: its type (1 shows its game above the sub tasks) and the game with its rules.
 */
public class Task {

    private int type;
    /**
     * Nothing gives this a default, so it stays null if never filled.
     */
    private TaskGame taskGame;

    public int getType() {
        return type;
    }

    public TaskGame getTaskGame() {
        return taskGame;
    }
}
