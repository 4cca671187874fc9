/*
 * Carries the terminal info for the game list request; setTerminalInfo fills its single field.
 */
package com.qq.e.o.game.data;

import com.qq.e.o.data.model.TInfo;

/**
 * Game list request (code 101005).
 */
public class HXADGameListReq {
    private TInfo ti;

    public void setTerminalInfo(TInfo ti) {
        this.ti = ti;
    }
}
