package com.qq.e.o.d.resp;

import com.qq.e.o.data.model.TInfo;

/**
 * Crash report (code 101004): the terminal info and the stack trace of the uncaught exception.
 */
public class AdCrashReq {
    private TInfo ti;
    private String ex;

    public void setEx(String ex) {
        this.ex = ex;
    }

    /**
     * Fills the field named ti.
     */
    public void setTerminalInfo(TInfo ti) {
        this.ti = ti;
    }
}
