package com.lt.plugin.photoview;

import com.qq.e.o.R;

/**
 * Layout resources of the photo viewer.
 */
public final class LayoutRes {
    public static final int activity_photo_viewer = R.layout.activity_photo_viewer;
    /** One page: its root is the PhotoView. */
    public static final int photo_item = R.layout.photo_item;
}
