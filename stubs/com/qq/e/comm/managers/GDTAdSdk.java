package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the Tencent GDT ad SDK's GDTAdSdk (com.qq.e.comm.managers), which can't be had
 * here: init only records its arguments, since the stand-in ads need no set-up.
 */
public final class GDTAdSdk {
    private static Context context;
    private static String appId;

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        GDTAdSdk.context = context;
        GDTAdSdk.appId = appId;
    }
}
