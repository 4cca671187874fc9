package com.lt.plugin;

/**
 * Stand-in for the app-builder host's IPlugin (com.lt.plugin), which can't be had here: the mark
 * of a plug-in class that the host loads. Its script methods have the shape
 * {@code public void name(JSONObject, ActivityBase, PluginCallback)} and are found by name.
 */
public interface IPlugin {
}
