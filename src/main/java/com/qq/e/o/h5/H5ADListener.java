package com.qq.e.o.h5;

/**
 * Events of the own H5 ad network (sdt 1): init of the shared ad page, the page's answers to
 * loadAd and showAd, its clicks and closes, and the splash countdown.
 */
public interface H5ADListener {

    /**
     * errorCode is 0 on success. On failure H5Manager passes the server's code or the HTTP
     * callback's code.
     */
    void onInit(boolean success, int errorCode);

    void onADLoaded();

    void onADPresent();

    void onADClick();

    void onADClosed();

    void onError(int code);

    /**
     * Remaining splash time in milliseconds.
     */
    void onTick(long millisUntilFinished);
}
