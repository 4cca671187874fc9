/*
 * Initializes the HyAdX SDK once per process: the first init call passes the context and media id
 * to the SDK and stores a singleton that later calls check and skip.
 */
package com.qq.e.o.ads.v2.delegate.hyadx;

import android.content.Context;

import com.hytt.hyadxopensdk.HyAdXOpenSdk;

public class HyAdxManager {

    // 单例
    private static HyAdxManager single;

    private HyAdxManager() {
    }

    public static void init(Context context ,String mediaId) {
        if (single == null) {
            synchronized (HyAdxManager.class) {
                HyAdXOpenSdk.getInstance().init(context, mediaId);
                single = new HyAdxManager();
            }
        }
    }

}
