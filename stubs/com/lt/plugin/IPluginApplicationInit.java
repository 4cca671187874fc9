package com.lt.plugin;

import android.app.Application;

/**
 * Stand-in for the app-builder host's IPluginApplicationInit (com.lt.plugin), which can't be had
 * here: a plug-in that the host hands the application when the app starts, before any script call.
 */
public interface IPluginApplicationInit {
    void initWithApplication(Application application);
}
