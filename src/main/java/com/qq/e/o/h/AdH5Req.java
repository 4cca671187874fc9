package com.qq.e.o.h;

/**
 * Request of code 105002; nothing in the SDK fills it yet.
 */
public class AdH5Req {
}
