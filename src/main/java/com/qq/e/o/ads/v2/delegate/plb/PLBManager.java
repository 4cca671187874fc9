/*
 * The first call initialises the WinLib SDK with the application context and the given id, with
 * debug logging following HXADConfig and test mode off; later calls find the instance set and skip
 * this, so any id they pass is ignored.
 */
package com.qq.e.o.ads.v2.delegate.plb;

import android.app.Application;
import android.content.Context;

import com.pw.WinLib;
import com.qq.e.o.HXADConfig;

public class PLBManager {

    private static PLBManager single;

    private PLBManager() {

    }

    public static void init(Context context, String aid) {
        if (null == single) {
            synchronized (PLBManager.class) {
                WinLib.init((Application) context.getApplicationContext(), aid, "");
                WinLib.setDebug(HXADConfig.isLogger());
                WinLib.setTestMode(false);
                single = new PLBManager();
            }
        }
    }
}
