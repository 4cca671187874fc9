package com.qq.e.o.h;

import com.qq.e.o.s.i.u.TerminalInfo;

/**
 * Request of code 105002, the address of the H5 ad page.
 */
public class AdH5Req {
    /**
     * The terminal info is the only content of the request.
     */
    private TerminalInfo ti;

    public void setTi(TerminalInfo ti) {
        this.ti = ti;
    }
}
