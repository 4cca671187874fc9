package com.lt.plugin;

/**
 * Stand-in for the app-builder host's BiCallback (com.lt.plugin), which can't be had here: two
 * values that come back later, such as a result and an error.
 */
public interface BiCallback<A, B> {
    void onResult(A a, B b);
}
