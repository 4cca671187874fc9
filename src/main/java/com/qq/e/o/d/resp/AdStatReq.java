/*
 * AdLog subtype that adds only the message code constant 101002.
 */
package com.qq.e.o.d.resp;

import com.qq.e.o.d.model.AdLog;

public class AdStatReq extends AdLog {

    public static final int CODE = 101002;

}
