/*
 * Collects device, app and network details into a TInfo and keeps two cached copies in static
 * fields: one built by init through getTInfo, the other by initNew, which hands it to a callback.
 * Both builds read Build strings, a network code from getNetworkType, the package name (stored in
 * preferences the first time none is found), the version code, the phone ids and a first-run flag
 * from isNewUser. Later calls reuse each object and read only the ids again, so the other fields
 * keep their first values. Phone ids come from HXADConfig first and fall back to DeviceIdUtil,
 * which writes back any value it finds.
 */
package com.qq.e.o.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.data.model.TInfo;

import java.io.File;
import java.io.IOException;

public class TInfoUtil {
    /**
     * Set by init on the first getTInfo call and reused by every later call.
     */
    private static TInfo mTInfo;
    /**
     * Separate cache for initNew; it never shares an object with mTInfo.
     */
    private static TInfo mTInfoNew;

    /**
     * Returns a text label for the active connection: the literal string "null" when there is
     * none, "2g", "3g" or "4g" for the listed mobile subtypes, "wifi" for Wi-Fi, and an empty
     * string otherwise. For example, an HSPA subtype is not listed, so it falls to default and
     * yields "".
     */
    public static String getCurrentNetworkType(Context context) {
        String netType = "";

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "null";
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    netType = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    netType = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = "4g";
                    break;
                default:
                    break;
            }
        } else {
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            }
        }
        return netType;
    }

    /**
     * Maps the active connection to a byte code: 1 for 2G-class radios, 2 for 3G-class, 5 for LTE
     * or IWLAN, 3 for Wi-Fi, 0 for any other connection type, and 4 when nothing can be
     * learned. Unlisted radio types pass through as their raw value cast to byte.
     */
    public static byte getNetworkType(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo;
        // The assignment inside the condition runs only when connManager is non-null, so netInfo
        // is always set before it is read below.
        if (connManager == null || (netInfo = connManager.getActiveNetworkInfo()) == null) {
            return 4;
        }

        // Mobile links are classified by TelephonyManager's radio type, not by netInfo's subtype
        // as in getCurrentNetworkType.
        if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return 4;
            }
            // Reading the radio type needs READ_PHONE_STATE; without it the method reports 4
            // instead of calling getNetworkType.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ILog.e("没有权限无法读取手机数据网络类型");
                return 4;
            }
            int networkType;
            // The call can still throw even with the permission granted, so any exception also
            // maps to 4.
            try {
                networkType = manager.getNetworkType();
            } catch (Exception e) {
                ILog.e("读取手机数据网络类型出错");
                return 4;
            }
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return 4;

                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return 1;

                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return 5;
                default:
                    // For example, NETWORK_TYPE_NR has the platform value 20, so it comes back as
                    // byte 20, outside the codes 0 to 5 listed above.
                    return (byte) networkType;
            }
        } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 3;
        } else {
            return 0;
        }

    }

    /**
     * Any failure of the package lookup is swallowed and yields 0.
     */
    public static int getPackageVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.
                    getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception ignore) {
        }
        return versionCode;
    }

    /**
     * Yields an empty string when the lookup throws; PackageInfo.versionName itself is null when
     * the manifest sets no version name.
     */
    public static String getPackageVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.
                    getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ignore) {
        }
        return versionName;
    }

    /**
     * HXADConfig.getIMEI and DeviceIdUtil.getImeiNew must not return null, since isEmpty is called
     * on their results directly. A device value is written back only if non-empty, so later calls
     * skip the device read. If both sources are empty, the value from HXADConfig.getOaId is
     * returned instead.
     */
    public static String getPhoneImei(Context context) {

        String imei = HXADConfig.getIMEI();
        if (imei.isEmpty()) {
            imei = DeviceIdUtil.getImeiNew(context);
            if (!imei.isEmpty()) {
                HXADConfig.setIMEI(imei);
            }
        }
        if (imei.isEmpty()) {
            imei = HXADConfig.getOaId();
        }
        return imei;
    }

    /**
     * Same cache-then-device lookup as getPhoneImei but with no fallback, so an empty string can
     * come back.
     */
    public static String getPhoneImsi(Context context) {

        String imsi = HXADConfig.getIMSI();
        if (imsi.isEmpty()) {
            imsi = DeviceIdUtil.getImsi(context);
            if (!imsi.isEmpty()) {
                HXADConfig.setIMSI(imsi);
            }
        }
        return imsi;
    }

    /**
     * Builds the cached info on first use only. Later calls return the same object, so network
     * type keeps the value from the first call; the ids are read again on every call, as in
     * initNew, since initSDK may store them later.
     */
    public static TInfo getTInfo(Context context) {
        // On the first call init has already set these three ids, so they are read twice; on later
        // calls only these lines pick up new values.
        if (mTInfo == null)
            init(context);
        // A missing key gives an empty string, because getString defaults to "".
        mTInfo.setAid(Utils.getString(context, "YV92X2FpZA=="));
        mTInfo.setCh(Utils.getString(context, "YV92X2No"));
        mTInfo.setCid(Utils.getString(context, "YV92X2Nw"));
        return mTInfo;
    }

    private static void init(Context context) {
        // If any of the three Build-based setters throws, all three are reset to fixed fallback
        // values.
        try {
            mTInfo = new TInfo();
            mTInfo.setHm(Build.PRODUCT);
            mTInfo.setHt(Build.MODEL);
            mTInfo.setOv("android_" + Build.VERSION.RELEASE);
        } catch (Exception ignore) {
            mTInfo.setHm("");
            mTInfo.setHt("");
            mTInfo.setOv("android");
        }
        mTInfo.setAid(Utils.getString(context, "YV92X2FpZA=="));
        mTInfo.setCh(Utils.getString(context, "YV92X2No"));
        mTInfo.setCid(Utils.getString(context, "YV92X2Nw"));
        // Network type is taken only here, so the code in the cached object is never refreshed.
        mTInfo.setNt(getNetworkType(context));
        // Once a name is stored under this key, later builds use the stored value rather than
        // context.getPackageName().
        String packageName = Utils.getString(context, "YV92X2FwcF9wa2c=");
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
            Utils.setString(context, "YV92X2FwcF9wa2c=", packageName);
        }
        ILog.i("packageName : " + packageName);
        mTInfo.setPkg(packageName);
        // Stored as a decimal string, e.g. version code 42 becomes "42"; "0" means the lookup
        // failed.
        mTInfo.setApv(getPackageVersionCode(context) + "");
        mTInfo.setSvm("10.6.3.3");
        mTInfo.setEi(getPhoneImei(context));
        mTInfo.setSi(getPhoneImsi(context));
        // isNewUser leaves a marker when it answers true, so in a fresh install whichever of init
        // or initNew runs first gets "1" and the other gets "0".
        mTInfo.setIsn(isNewUser(context) ? "1" : "0");
    }

    /**
     * Builds the cached info once, refreshes the ids on every call and passes it to the callback.
     */
    public static void initNew(Context context,TInfoCallback infoCallback) {

        // Unlike getTInfo, ei and si are refreshed on every call below; only the fields inside
        // this block are fixed at the first build.
        if (mTInfoNew == null) {
            try {
                mTInfoNew = new TInfo();
                mTInfoNew.setHm(Build.PRODUCT);
                mTInfoNew.setHt(Build.MODEL);
                mTInfoNew.setOv("android_" + Build.VERSION.RELEASE);
            } catch (Exception ignore) {
                mTInfoNew.setHm("");
                mTInfoNew.setHt("");
                mTInfoNew.setOv("android");
            }
            mTInfoNew.setNt(getNetworkType(context));
            String packageName = Utils.getString(context, "YV92X2FwcF9wa2c=");
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
                Utils.setString(context, "YV92X2FwcF9wa2c=", packageName);
            }
            ILog.i("packageName : " + packageName);
            mTInfoNew.setPkg(packageName);
            mTInfoNew.setApv(getPackageVersionCode(context) + "");
            mTInfoNew.setSvm("10.6.3.3");
            mTInfoNew.setIsn(isNewUser(context) ? "1" : "0");
        }
        mTInfoNew.setAid(Utils.getString(context, "YV92X2FpZA=="));
        mTInfoNew.setCh(Utils.getString(context, "YV92X2No"));
        mTInfoNew.setCid(Utils.getString(context, "YV92X2Nw"));
        mTInfoNew.setEi(getPhoneImei(context));
        mTInfoNew.setSi(getPhoneImsi(context));

        ILog.e(mTInfoNew.toString());
        // The callback runs synchronously on the caller's thread before initNew returns.
        infoCallback.onSuccess(mTInfoNew);
    }

    /**
     * 获取用户是否是新用户
     */
    private static boolean isNewUser(Context context){
        // The marker lives in the app's private files directory, so clearing app data makes the
        // next call report a new user again.
        File file = new File(context.getFilesDir().getAbsolutePath()+ File.separator+"user_identifier.lock");
        boolean result;
        // When the file is missing, createNewFile returns true only if it made the file, and that
        // call counts as new; a false return gives false.
        if(file.exists()){
            result = false;
        }else{
            try{
                //如果不能创建标记文件，采用sp的方案。
                result = file.createNewFile();
            }catch (IOException e){
                // On IOException the preference flag under "user_identifier" decides instead and
                // records itself on first use.
                result = isNewUser(context,"user_identifier");
                e.printStackTrace();
            }
        }
        ILog.i("isNewUser: "+result);
        return result;
    }

    /**
     * Returns true only the first time for a given key, then stores true so any later call with
     * that key returns false. apply updates the in-memory map at once, so even an immediate second
     * call sees true.
     */
    public static boolean isNewUser(Context context, String key) {
        if (Utils.getBoolean(context, key)) {
            return false;
        } else {
            Utils.setBoolean(context, key, true);
            return true;
        }
    }

    public interface TInfoCallback{
        void onSuccess(TInfo tInfo);
    }
}
