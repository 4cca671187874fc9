package com.hytt.hyadxopensdk;

import android.content.Context;

/**
 * Stand-in for the HyAdx ad SDK's HyAdXOpenSdk (com.hytt.hyadxopensdk), which can't be had here:
 * init records the media id it is given.
 */
public final class HyAdXOpenSdk {
    private static final HyAdXOpenSdk INSTANCE = new HyAdXOpenSdk();

    private Context context;
    private String mediaId;

    private HyAdXOpenSdk() {
    }

    public static HyAdXOpenSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String mediaId) {
        this.context = context;
        this.mediaId = mediaId;
    }
}
