package com.lt.plugin.photoview;

import com.qq.e.o.R;

/**
 * String resources of the photo viewer.
 */
public final class StringRes {
    public static final int plugin_photoview_save = R.string.plugin_photoview_save;
    public static final int plugin_photoview_saving = R.string.plugin_photoview_saving;
    public static final int plugin_photoview_saved = R.string.plugin_photoview_saved;
}
