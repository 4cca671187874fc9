/*
 * A splash delegate offers only destroy; SplashAD calls it before trying the next entry.
 */
package com.qq.e.o.ads.v2.pi;

public interface ISplashAD {
    void destroy();
}
