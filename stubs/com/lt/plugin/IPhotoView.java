package com.lt.plugin;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the app-builder host's IPhotoView (com.lt.plugin), which can't be had here: a
 * plug-in that shows photos. The host fills the option from the script's JSON; it travels as JSON
 * ({@link PluginUtils#toJson} / {@link PluginUtils#fromJson}). Its switches are the bits of
 * {@link BitFlags}.
 */
public interface IPhotoView {
    void show(Context context, Option option);

    class Option extends BitFlags {
        public List<Item> items;
        /** 1 landscape, 2 portrait, else as it is. */
        public int orientation;
        public boolean showDownload;
        public boolean showShare;
        public int currentIndex;
        public String shareText;

        public boolean optBoolean(int key, boolean defaultValue) {
            return isFlagSet(key, defaultValue);
        }
    }

    class Item {
        public String url;
        public String text;
    }
}
