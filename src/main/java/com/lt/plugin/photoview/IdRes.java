package com.lt.plugin.photoview;

import com.qq.e.o.R;

/**
 * View ids of the photo viewer's layout.
 */
public final class IdRes {
    public static final int toolbar = R.id.toolbar;
    public static final int txt_count = R.id.txt_count;
    public static final int txt_text = R.id.txt_text;
    public static final int viewpager = R.id.viewpager;
    public static final int btn_down = R.id.btn_down;
    public static final int btn_share = R.id.btn_share;
}
