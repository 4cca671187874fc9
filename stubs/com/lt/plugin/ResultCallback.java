package com.lt.plugin;

/**
 * Stand-in for the app-builder host's ResultCallback (com.lt.plugin), which can't be had here: a
 * value that comes back later.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
