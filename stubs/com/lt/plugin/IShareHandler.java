package com.lt.plugin;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the app-builder host's IShareHandler (com.lt.plugin), which can't be had here: the
 * app's share service (a text with image URLs), registered with {@link ResultUtils#shareHandler}.
 */
public interface IShareHandler {
    void share(Context context, String text, List<String> urls);
}
