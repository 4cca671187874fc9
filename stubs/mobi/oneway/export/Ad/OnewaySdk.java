package mobi.oneway.export.Ad;

import android.content.Context;

/**
 * Stand-in for the OneWay ad SDK's OnewaySdk (mobi.oneway.export.Ad), which can't be had here: its
 * set-up just records its arguments.
 */
public class OnewaySdk {
    public static Context context;
    public static String publishId;
    public static boolean debugMode;

    public static void configure(Context context, String publishId) {
        OnewaySdk.context = context;
        OnewaySdk.publishId = publishId;
    }

    public static void setDebugMode(boolean debugMode) {
        OnewaySdk.debugMode = debugMode;
    }
}
