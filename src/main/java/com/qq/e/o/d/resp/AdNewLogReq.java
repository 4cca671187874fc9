/*
 * An AdLog plus an ecpm string, sent with CODE 101010 to the log URL by
 * HXADHttpUtil.sendAdNewLogReq.
 */
package com.qq.e.o.d.resp;

import com.qq.e.o.d.model.AdLog;

public class AdNewLogReq extends AdLog {

    public static final int CODE = 101010;

    private String ecpm;

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }
}
