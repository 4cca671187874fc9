/*
 * Envelope header: mcd holds the message code from WorkR; vcd has no accessor and stays 0.
 */
package com.qq.e.o.d.resp;

public class MsgHead {
    private int vcd;
    private int mcd;

    public MsgHead(int mcd) {
        this.mcd = mcd;
    }

    public int getMsgCode() {
        return mcd;
    }

    public void setMsgCode(int mcd) {
        this.mcd = mcd;
    }
}
