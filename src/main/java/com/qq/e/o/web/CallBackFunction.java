package com.qq.e.o.web;

/**
 * Receives data from the page on the main thread: a handler's reply, or a page event.
 */
public interface CallBackFunction {

    /**
     * For a reply this is the data the page passed. For an event it is the event's name.
     */
    void onCallBack(String data);
}
