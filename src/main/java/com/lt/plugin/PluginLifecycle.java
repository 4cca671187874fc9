/*
 * Declares a view getter plus start, resume, pause, stop, destroy and configuration-change
 * callbacks for implementers.
 */
package com.lt.plugin;

import android.content.res.Configuration;
import android.view.View;

public interface PluginLifecycle {
    View getView();
    void onDestroy();
    void onStop();
    void onResume();
    void onPause();
    void onStart();
    void onConfigurationChanged(Configuration config);
}
