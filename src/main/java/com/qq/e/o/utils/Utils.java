/*
 * Static helpers: MD5 hex digests, typed get and set on one private SharedPreferences file,
 * launching ADActivity with a bundle that names a delegate, resource ids looked up by name or read
 * by reflection from the generated R class, Base64 helpers, and probes for optional ad libraries
 * that build a capability string. Every preference helper goes through getConfigSP, so all keys
 * share one file, and a missing key yields 0, false or an empty string. Both startActivity
 * overloads end in one place that builds the intent; openDestUrlWebView reaches it with a fixed
 * delegate name.
 */
package com.qq.e.o.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.qq.e.o.simpl.ADActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Utils {

    /**
     * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes. If the digest fails, s comes
     * back unchanged; a null s throws inside the try, so null is returned.
     */
    public static String encode(String s) {
        String reStr = s;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(s.getBytes(StandardCharsets.UTF_8));
            reStr = byteArrayToHexString(bytes);
        } catch (Exception ignore) {
        }
        return reStr;
    }

    /**
     * Two characters per byte, so the output is twice the array length; an empty array gives an
     * empty string.
     */
    public static String byteArrayToHexString(byte[] b) {
        StringBuilder resultSb = new StringBuilder();
        for (byte aB : b) resultSb.append(byteToHexString(aB));
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        int n = b;
        // Maps the signed byte onto 0..255: byte -1 becomes 255, giving d1 = 15 and d2 = 15, so
        // "ff".
        if (n < 0) n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Asks the notification service, through reflection on hidden methods, whether notifications
     * are enabled for this package and uid. Any failure on the way returns true, including a
     * missing method or a null result that fails to unbox.
     */
    public static boolean isEnableV26Notification(Context context) {
        final ApplicationInfo appInfo = context.getApplicationInfo();
        final String pkg = context.getApplicationContext().getPackageName();
        final int uid = appInfo.uid;
        Method getServiceMethod;
        Class<?> sINotificationManagerClass;
        Method sAreNotificationsEnabledForPackageMethod;

        try {
            final NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            getServiceMethod = notificationManager.getClass().
                    getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            Object sINotificationManager = getServiceMethod.invoke(notificationManager);
            sINotificationManagerClass = sINotificationManager.getClass();
            sAreNotificationsEnabledForPackageMethod = sINotificationManagerClass.getDeclaredMethod(
                    "areNotificationsEnabledForPackage", String.class, int.class);
            sAreNotificationsEnabledForPackageMethod.setAccessible(true);
            return (Boolean) sAreNotificationsEnabledForPackageMethod.invoke(sINotificationManager, pkg, uid);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Linear scan of all installed packages; returns false when the list is null or has no exact
     * match.
     */
    public static boolean isPkgInstall(Context context, String pkg) {
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                if (pn.equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The URL travels in the appId slot with both type codes 0 and a null posId, so it arrives in
     * the app_id extra.
     */
    public static void openDestUrlWebView(Context context, String landingPageUrl) {
        ILog.e("---------------openDestUrlWebView--------------");
        if (context != null && !TextUtils.isEmpty(landingPageUrl)) {
            startActivity(context, "wv_splash", 0, 0, landingPageUrl,null);
        } else
            ILog.e(String.format(Locale.getDefault(), "open browser with error params,context=%s url=%s", context, landingPageUrl));

    }

    /**
     * appId and posId may be null and are then stored as null entries.
     */
    private static Bundle buildBundle(String delegateName, int sdkType, int adType, String appId, String posId) {
        Bundle bundle = new Bundle();
        bundle.putString("activity_delegate_name", delegateName);
        bundle.putInt("sdk_type", sdkType);
        bundle.putInt("ad_type", adType);
        bundle.putString("app_id", appId);
        bundle.putString("pos_id", posId);
        return bundle;
    }

    public static void setInt(Context context, String key, int val) {
        SharedPreferences sharedPreferences = getConfigSP(context);
        // apply makes the value visible to getInt at once but writes it to disk in the background.
        sharedPreferences.edit().putInt(key, val).apply();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sharedPreferences = getConfigSP(context);
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * All typed getters and setters share this one file, so reading a key with a getter of another
     * type throws ClassCastException.
     */
    private static SharedPreferences getConfigSP(Context context) {
        return getSPByName(context, "YV92X2dkdF9jb25maWc=");
    }
    public static SharedPreferences getSPByName(Context context, String sharedPreferencesName) {
        // Uses the application context so any Context may be passed; MODE_PRIVATE limits the file
        // to this app.
        return context.getApplicationContext()
                .getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String val) {
        SharedPreferences sharedPreferences = getConfigSP(context);
        sharedPreferences.edit().putString(key, val).apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = getConfigSP(context);
        return sharedPreferences.getString(key, "");
    }

    public static void setLong(Context context, String key, long val) {
        SharedPreferences sharedPreferences = getConfigSP(context);
        sharedPreferences.edit().putLong(key, val).apply();
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sharedPreferences = getConfigSP(context);
        return sharedPreferences.getLong(key, 0);
    }

    public static void setBoolean(Context context, String key, boolean val) {
        SharedPreferences sharedPreferences = getConfigSP(context);
        sharedPreferences.edit().putBoolean(key, val).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = getConfigSP(context);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * True when at least one activity can take the intent under MATCH_DEFAULT_ONLY; false when the
     * package manager is null.
     */
    public static boolean queryIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        if (null != pm) {
            List<ResolveInfo> list = pm.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return !list.isEmpty();
        }
        return false;
    }

    public static void startActivity(Context context, String delegateName, int sdkType, int adType, String appId, String posId) {
        startActivity(context, delegateName, sdkType, adType, appId, posId, null);
    }

    public static void startActivity(Context context, String delegateName, int sdkType, int adType, String appId, String posId, Parcelable parcelable) {
        // An empty or null delegate name aborts with only a log entry.
        if (TextUtils.isEmpty(delegateName)) {
            ILog.e("delegateName is null caused by adType error");
            return;
        }
        // ActivityManager.removeAllActivities is called with the name before the foreground check,
        // so it runs even when the launch below is skipped.
        if("wv_splash".equals(delegateName))
            ActivityManager.removeAllActivities(delegateName);
        //ADActivity 已在前台时不再重复启动
        if (!ActivityManager.isActivityForeground(ADActivity.class)) {
            Intent intent = new Intent(context, ADActivity.class);
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = buildBundle(delegateName, sdkType, adType, appId, posId);
            if (parcelable != null) {
                // The optional object travels under "p_obj" beside the five fields from
                // buildBundle.
                bundle.putParcelable("p_obj", parcelable);
            }
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static int getStringByName(Context context, String name) {
        return getIdByName(context, name, "string");
    }

    public static int getLayoutByName(Context context, String name) {
        return getIdByName(context, name, "layout");
    }

    public static int getDrawableByName(Context context, String name) {
        return getIdByName(context, name, "drawable");
    }

    public static int getMipMapByName(Context context, String name) {
        return getIdByName(context, name, "mipmap");
    }

    public static int getStyleByName(Context context, String name) {
        return getIdByName(context, name, "style");
    }

    public static int getColorByName(Context context, String name) {
        return getIdByName(context, name, "color");
    }

    public static int getIdByName(Context context, String name) {
        return getIdByName(context, name, "id");
    }

    /**
     * Finds the nested class named styleable inside pkgName.R and returns the int field named
     * styledName_attrName, e.g. "Foo" and "bar" look for Foo_bar. Any failure, including a field
     * that is not an int, returns 0.
     */
    public static int getStyleableFieldId(String pkgName, String styledName, String attrName) {
        String rName = pkgName + ".R";
        String attrName_full = styledName + "_" + attrName;
        try {
            Class<?> rClazz = Class.forName(rName);
            for (Class<?> clazz : rClazz.getClasses()) {
                if (clazz.getSimpleName().equals("styleable")) {
                    Field[] fields = clazz.getFields();
                    for (Field field : fields) {
                        if (field.getName().equals(attrName_full)) {
                            return (int) field.get(null);
                        }
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Loads the nested class directly by its binary name R$styleable and returns the int[] field
     * called name, or null when it is absent or cannot be read.
     */
    public static int[] getStyleableIntArray(String pkgName, String name) {
        String rName = pkgName + ".R$styleable";
        try {
            Class<?> rClazz = Class.forName(rName);
            Field[] fields = rClazz.getFields();
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Searches only the context's own package; getIdentifier returns 0 when nothing matches, and
     * each typed helper above routes here.
     */
    public static int getIdByName(Context context, String name, String type) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(name, type, packageName);
    }

    /**
     * Falls back to the fixed label "android_app_name" when the package name is empty or the
     * lookup fails.
     */
    public static String getAPPRealName(Context c) {
        String packName = c.getPackageName();
        String name;
        if (!TextUtils.isEmpty(packName)) {
            try {
                PackageManager pm = c.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packName, 0);
                name = String.valueOf(pm.getApplicationLabel(pi.applicationInfo));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                name = "android_app_name";
            }
        } else {
            name = "android_app_name";
        }

        return name;
    }

    /**
     * Same digest as encode, but pads bytes below 0x10 itself (0x0a becomes "0a") and returns null
     * rather than the input when the digest fails.
     */
    public static String stringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                if ((b & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * getBytes uses the platform default charset, and Base64.DEFAULT wraps lines at 76 characters
     * and ends with a newline.
     */
    public static String setBase64String(String str) {
        return new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
    }

    /**
     * Decodes with the default charset; malformed input throws IllegalArgumentException.
     */
    public static String getBase64String(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT));
    }

    /**
     * Probes for optional ad library classes with Class.forName and appends a #-separated code for
     * each one found, in fixed order. If only the first and ninth probes succeed, the result is
     * "1#0#16". A missing class throws ClassNotFoundException, so its catch only logs and leaves
     * the flag 0.
     */
    public static String cap() {
        int gdt = 0;
        int baidu = 0;
        int bytedance = 0;
        int oneway = 0;
        int sigmob = 0;
        int jy = 0;
        int hyadx = 0;
        int plb = 0;
        int ks = 0;
        int ttMediation = 0;
        try {
            Class.forName("com.qq.e.ads.splash.SplashAD");
            gdt = 1;
        } catch (Exception e) {
            ILog.e("GDT SDK not found");
        }

        try {
            Class.forName("com.baidu.mobads.AdSettings");
            baidu = 1;
        } catch (Exception e) {
            ILog.e("baidu SDK not found");
        }

        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdManager");
            bytedance = 1;
        } catch (Exception e) {
            ILog.e("bytedance SDK not found");
        }

        try {
            Class.forName("mobi.oneway.export.Ad.OnewaySdk");
            oneway = 1;
        } catch (Exception e) {
            ILog.e("Oneway Sdk not found");
        }

        try {
            Class.forName("com.sigmob.windad.WindAds");
            sigmob = 1;
        } catch (Exception e) {
            ILog.e("sigmob SDK not found");
        }

        try {
            Class.forName("cn.imeiadx.jsdk.jy.mob.JyAdView");
            jy = 1;
        } catch (Exception e) {
            ILog.e("JT SDK not found");
        }

        try {
            Class.forName("com.hytt.hyadxopensdk.HyAdXOpenSdk");
            hyadx = 1;
        } catch (Exception e) {
            ILog.e("HYADX SDK not found");
        }

        try {
            Class.forName("com.pw.WinLib");
            plb = 1;
        } catch (Exception e) {
            ILog.e("plb SDK not found");
        }

        try {
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            ks = 1;
        } catch (Exception e) {
            ILog.e("ks SDK not found");
        }

        try {
            Class.forName("com.bytedance.msdk.api.TTMediationAdSdk");
            // It adds code 17.
            ttMediation = 1;
        } catch (Exception e) {
            ILog.e("tt mediation SDK not found");
        }

        // The leading "1" is there even when no probe succeeds, so the shortest result is "1".
        String c = "1";
        if (gdt != 0)
            c = c + "#" + "0";
        if (baidu != 0)
            c = c + "#" + "2";
        if (bytedance != 0)
            c = c + "#" + "3";
        if (oneway != 0)
            c = c + "#" + "5";
        if (sigmob != 0)
            c = c + "#" + "6";

        if (jy != 0)
            c = c + "#" + "11";
        if (hyadx != 0)
            c = c + "#" + "14";
        if (plb != 0)
            c = c + "#" + "15";
        if (ks != 0)
            c = c + "#" + "16";
        if (ttMediation != 0)
            c = c + "#" + "17";

        ILog.i("cap : " + c);
        return c;
    }

    /**
     * DecimalFormat is not thread-safe; this single instance is shared by all callers, so
     * getDownloadPerSize is synchronized.
     */
    private static final DecimalFormat DF = new DecimalFormat("0.00");

    public static synchronized String getDownloadPerSize(long downloadPkgSize, long totalPkgSize) {
        // Divides by 1048576 in float, so 1572864 and 10485760 give "1.50M/10.00M".
        return DF.format((float) downloadPkgSize / (1024 * 1024)) + "M/" +
                DF.format((float) totalPkgSize / (1024 * 1024)) + "M";
    }

    /**
     * Parses an APK file on disk without installing it; returns null when the file is missing or
     * is not a readable package.
     */
    public static String getPackageName(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (null != packageInfo)
            return packageInfo.packageName;
        else
            return null;
    }

    public static File getDownloadFile(String APK_DIR, String name) {
        // Plain concatenation, so APK_DIR must end with a separator: "dir/" plus "a.apk"; returns
        // null when no file exists there.
        String downloadFilePath = APK_DIR + name;
        File file = new File(downloadFilePath);
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * A null value counts as 0. "#.##" drops trailing zeros, so 2.50 gives "2.5" and 3.0 gives
     * "3", and the default locale may use a comma as separator.
     */
    public static String formatDouble(Double value) {
        if (value == null) {
            value = 0.0d;
        }
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(value);
    }
}
