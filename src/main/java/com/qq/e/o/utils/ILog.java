/*
 * Each method checks the logger flag on every call, so turning the flag on or off takes effect at
 * once.
 */
package com.qq.e.o.utils;

import android.util.Log;

import com.qq.e.o.HXADConfig;

/**
 * SDK log under the tag "HXSdk", written only while HXADConfig.isLogger() is on.
 */
public class ILog {
    private static final String TAG = "HXSdk";

    public static void i(String msg) {
        if (HXADConfig.isLogger()) {
            // String.valueOf turns a null message into the text "null", so a null message still
            // logs.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (HXADConfig.isLogger()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable e) {
        if (HXADConfig.isLogger()) {
            Log.e(TAG, String.valueOf(msg), e);
        }
    }

    public static void p(Throwable e) {
        // getMessage may be null; the overload called here copes with that through String.valueOf.
        e(e.getMessage(), e);
    }
}
