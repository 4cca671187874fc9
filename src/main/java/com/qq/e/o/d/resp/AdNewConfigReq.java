/*
 * Request body for the new ad configuration call, carrying scv and a TInfo.
 */
package com.qq.e.o.d.resp;

import com.qq.e.o.data.model.TInfo;

public class AdNewConfigReq {
    /**
     * HXADHttpUtil.sendAdNewConfigReq passes this to sendReq, where it becomes the MsgHead code.
     */
    public static final int CODE = 101011;

    private String scv;
    private TInfo ti;

    public String getScv() {
        return scv;
    }

    public TInfo getTerminalInfo() {
        return ti;
    }

    public void setScv(String scv) {
        this.scv = scv;
    }

    public void setTerminalInfo(TInfo ti) {
        this.ti = ti;
    }
}
