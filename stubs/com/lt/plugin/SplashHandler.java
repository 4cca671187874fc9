package com.lt.plugin;

/**
 * Stand-in for the app-builder host's SplashHandler (com.lt.plugin), which can't be had here: a
 * plug-in that the host asks for its splash at start; true when the plug-in launched one.
 */
public interface SplashHandler {
    boolean showSplash(ActivityBase activity);
}
