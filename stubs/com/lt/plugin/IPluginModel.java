package com.lt.plugin;

/**
 * Stand-in for the app-builder host's IPluginModel (com.lt.plugin), which can't be had here: the
 * mark of a plug-in's parameter class, filled from the script's JSON by {@link PluginUtils#fromJson}.
 */
public interface IPluginModel {
}
