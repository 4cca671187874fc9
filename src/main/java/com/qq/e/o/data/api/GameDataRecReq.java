/*
 * Game report that adds a game id (gd) and a ut value to the common GameLog fields.
 */
package com.qq.e.o.data.api;

import com.qq.e.o.data.model.GameLog;

public class GameDataRecReq extends GameLog {
    private int gd;
    private int ut;

    public void setGd(int gd) {
        this.gd = gd;
    }

    public void setUt(int ut) {
        this.ut = ut;
    }
}
