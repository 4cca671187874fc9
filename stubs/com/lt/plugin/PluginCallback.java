package com.lt.plugin;

/**
 * Stand-in for the app-builder host's PluginCallback (com.lt.plugin), which can't be had here: the
 * script's side of one call. {@link ResultUtils} hands it each result of the call as JSON text.
 */
public interface PluginCallback {
    void onResult(String json);
}
