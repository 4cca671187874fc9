package com.qq.e.o.d.resp;

import com.qq.e.o.s.i.u.TerminalInfo;

/**
 * Request of code 105001: the terminal info and the ad position id.
 */
public class AdRequest {
    /**
     * Fields left unset stay null, and nothing here checks that aid was given.
     */
    private TerminalInfo ti;
    private String aid;

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setTi(TerminalInfo ti) {
        this.ti = ti;
    }
}
