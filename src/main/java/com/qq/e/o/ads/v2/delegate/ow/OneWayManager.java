/*
 * Configures the OneWay SDK once per process, using the first account id it receives and the app's
 * logging flag as debug mode. Later calls with any id do nothing.
 */
package com.qq.e.o.ads.v2.delegate.ow;

import android.content.Context;

import com.qq.e.o.HXADConfig;

import mobi.oneway.export.Ad.OnewaySdk;

public class OneWayManager {
    /**
     * Non-null once the SDK has been configured. It serves only as that marker.
     */
    private static OneWayManager single;

    private OneWayManager() {

    }

    public static void init(Context context, String appId) {
        if (single == null) {
            synchronized (OneWayManager.class) {
                OnewaySdk.configure(context, appId);
                OnewaySdk.setDebugMode(HXADConfig.isLogger());
                single = new OneWayManager();
            }
        }
    }
}
