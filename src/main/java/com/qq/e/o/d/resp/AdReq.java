package com.qq.e.o.d.resp;

/**
 * Request of code 101003; nothing in the SDK fills it yet.
 */
public class AdReq {
}
