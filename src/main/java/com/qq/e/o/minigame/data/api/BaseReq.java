package com.qq.e.o.minigame.data.api;

import com.qq.e.o.data.model.TInfo;

/**
 * Base of the game server's requests: every request carries the terminal's info.
 */
public class BaseReq {

    /**
     * Subclasses must set this; otherwise the request goes out without terminal info.
     */
    private TInfo terminalInfo;

    public void setTerminalInfo(TInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }
}
