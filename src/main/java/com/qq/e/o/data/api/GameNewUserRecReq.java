/*
 * New-user report of one game: the GameLog fields plus the game id gd.
 */
package com.qq.e.o.data.api;

import com.qq.e.o.data.model.GameLog;

public class GameNewUserRecReq extends GameLog {
    private int gd;

    public void setGd(int gd) {
        this.gd = gd;
    }
}
