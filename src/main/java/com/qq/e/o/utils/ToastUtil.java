/*
 * Shows toasts from any thread by posting the work to the main looper, keeping one Toast per
 * duration and only changing its text on later calls.
 */
package com.qq.e.o.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 自定义Toast
 */
public final class ToastUtil {

    /**
     * Bound to the main looper, so show() always runs on the UI thread whatever thread calls in.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToastLong;
    private static Toast sToastShort;

    /**
     * Throws so that even reflection cannot create an instance.
     */
    private ToastUtil() {
        throw new UnsupportedOperationException("can't instance this class.");
    }

    public static void showLong(final Context context, final CharSequence text) {
        sHandler.post(new Runnable() {
            @SuppressLint("ShowToast")
            @Override
            public void run() {
                // The application context keeps the cached Toast from holding the first caller's
                // Activity; reusing it replaces the text of a toast already on screen.
                if (sToastLong == null) sToastLong = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
                else sToastLong.setText(text);
                sToastLong.show();
            }
        });
    }

    public static void showShort(final Context context, final CharSequence text) {
        sHandler.post(new Runnable() {
            @SuppressLint("ShowToast")
            @Override
            public void run() {
                // Same reuse as showLong, with its own cached instance, so short and long toasts
                // never overwrite each other's text.
                if (sToastShort == null) sToastShort = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                else sToastShort.setText(text);
                sToastShort.show();
            }
        });
    }
}
