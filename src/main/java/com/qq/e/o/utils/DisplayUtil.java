/*
 * Reads the context's resource display metrics on each call, with nothing cached, and derives dp
 * values and conversions from the density.
 */
package com.qq.e.o.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion from the context's display metrics.
 */
public class DisplayUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static float getDisplayDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    public static float getScreenWidthDp(Context context) {
        // For example, 1080 px at density 3 gives 360 dp.
        return getScreenWidth(context) / getDisplayDensity(context);
    }

    public static int dp2px(Context context, float dp) {
        // Rounded to the nearest pixel: 10.5 dp at density 1.5 is 15.75, which becomes 16.
        return Math.round(dp * getDisplayDensity(context));
    }

    public static int px2dp(Context context, int px) {
        // Rounded to the nearest dp, so 50 px at density 3 becomes 17.
        return Math.round(px / getDisplayDensity(context));
    }
}
