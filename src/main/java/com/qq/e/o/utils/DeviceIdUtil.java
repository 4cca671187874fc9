/*
 * Reads device identifiers (Android ID, IMEI, IMSI, MAC address, serial, build-based UUID and user
 * agent) and combines several of them into one SHA-1 based device id. The Android ID, IMEI, IMSI
 * and MAC getters return an empty string when HXADConfig.isPersonalizedSwitch() is false.
 * getImeiNew and getImsi also return empty from Android 10 on, or without READ_PHONE_STATE.
 * getDeviceId calls getImeiNew, getAndroidId, getSerial and getDeviceUUID, joins what they return
 * with '|' and hashes it, falling back to a random UUID.
 */
package com.qq.e.o.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.qq.e.o.HXADConfig;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdUtil {

    /**
     * Each byte becomes two hex digits. For example, 0x0A gives '0A', and a 20-byte SHA-1 digest
     * gives 40 characters. An empty array gives an empty string.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF maps negative bytes to 0–255, so -1 gives 'ff' rather than
            // 'ffffffff'. Single digits are then padded with a leading zero.
            String temp = Integer.toHexString(aByte & 0xFF);
            if (temp.length() == 1) {
                sb.append("0");
            }
            //把十进制整数转化为十六进制整数，然后 全部化成大写，然后返回
            sb.append(temp);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * 获取android id
     *
     * @param context 上下文
     * @return android设备号
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (!HXADConfig.isPersonalizedSwitch()) {
            return "";
        }
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if ("0000000000000000".equals(id)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Can be null if the setting is absent. getDeviceId checks for null before appending.
        return id;
    }

    /**
     * 生成deviceid，为SHA1摘要的十六进制串
     *
     * @param context 上下文
     * @param defdev  上层业务传过来的设备id
     * @return 设备id
     */
    public static String getDeviceId(Context context, String defdev) {
        StringBuilder deviceUniqueIdentifier = new StringBuilder();
        String imei = getImeiNew(context);
        String androidId = getAndroidId(context);
        String serialNumber = getSerial();
        String deviceId = getDeviceUUID().replace("-", "");
        // Without an IMEI, the caller's defdev takes its place. A null defdev is appended as the
        // text 'null'.
        if (imei != null && imei.length() > 0) {
            deviceUniqueIdentifier.append(imei);
        } else {
            deviceUniqueIdentifier.append(defdev);
        }

        // This first separator is always added, so the hashed input is never empty. For example,
        // IMEI '123', no Android ID, serial 'S1' and UUID 'ab' give '123|S1|ab'.
        deviceUniqueIdentifier.append("|");
        if (androidId != null && androidId.length() > 0) {
            deviceUniqueIdentifier.append(androidId);
            deviceUniqueIdentifier.append("|");
        }
        if (serialNumber != null && serialNumber.length() > 0) {
            deviceUniqueIdentifier.append(serialNumber);
            deviceUniqueIdentifier.append("|");
        }
        // Empty only when getDeviceUUID caught an error.
        if (deviceId.length() > 0) {
            deviceUniqueIdentifier.append(deviceId);
        }
        try {
            if (deviceUniqueIdentifier.length() > 0) {

                // The hex result is empty only when getHashByString failed. In that case, as on
                // any exception, a random 32-character UUID is returned instead, so the id differs
                // between calls.
                String ret = bytesToHex(getHashByString(deviceUniqueIdentifier.toString()));
                if (ret.length() > 0) {
                    return ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UUID.randomUUID().toString().replace("-", "");

    }

    /**
     * 获取设备UUID
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceUUID() {

        try {
            // Appends to the fixed prefix the last decimal digit of the length of each of eight
            // Build fields. For example, a BOARD 13 characters long adds '3'.
            String m_szDevIDShort = "3883756" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10 +
                    Build.ID.length() % 10 + Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10 + Build.SERIAL.length() % 10;
            // The two int hash codes, widened to long with sign extension, become the UUID's high
            // and low 64 bits. The same build values therefore always give the same UUID.
            return new UUID(m_szDevIDShort.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] getHashByString(String info) {
        try {
            // If the algorithm is unavailable, an empty array is returned, which bytesToHex turns
            // into an empty string.
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            sha.reset();
            sha.update(info.getBytes(StandardCharsets.UTF_8));
            return sha.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    /**
     * 获得设备的IMEI
     *
     * @param context 上下文
     * @return 返回设备的IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Unlike getImeiNew, this does no version or permission check. A SecurityException or any
        // other failure is caught and yields ''.
        if (!HXADConfig.isPersonalizedSwitch()) {
            return "";
        }
        String imei = "";
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                imei = "";
            }
        }
        // The telephony call can return null, which is normalised here to ''.
        if (imei == null) {
            imei = "";
        }

        return imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImeiNew(Context context) {
        if (!HXADConfig.isPersonalizedSwitch()) {
            return "";
        }
        // From Android 10 on, these identifiers can't be read by ordinary apps, so the telephony
        // calls are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        int res = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (res != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            // Below API 21 this uses getDeviceId, and from API 26 the public getImei. For API 21
            // to 25, a no-argument getImei is looked up by reflection.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei = telephonyManager.getDeviceId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            } else {
                Method method = telephonyManager.getClass().getMethod("getImei");
                imei = (String) method.invoke(telephonyManager);
            }
        } catch (Exception e) {
        }

        return imei;
    }

    /**
     * 获取sim卡的imsi
     *
     * @param context 上下文
     * @return sim卡的IMSI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        if (!HXADConfig.isPersonalizedSwitch()) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        int res = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (res != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = "";
        try {
            imsi = telephonyManager.getSubscriberId();
            // If the standard call gives nothing, this tries getSubscriberIdGemini(int) by
            // reflection, asking slot 1 first and then slot 0.
            if (TextUtils.isEmpty(imsi)) {
                Method getSubscriberId = telephonyManager.getClass().getMethod("getSubscriberIdGemini", int.class);
                imsi = (String) getSubscriberId.invoke(telephonyManager, 1);
                if (TextUtils.isEmpty(imsi))
                    imsi = (String) getSubscriberId.invoke(telephonyManager, 0);
            }
        } catch (Exception | Error e) {
            imsi = "";
        }
        // Second fallback: getSubscriberId(int) on MSimTelephonyManager, using the 'phone_msim'
        // system service, in the same slot order. A missing class or method leaves ''.
        if (TextUtils.isEmpty(imsi)) {
            try {
                Class<?> teleClass = Class.forName("android.telephony.MSimTelephonyManager");
                Object obj = context.getSystemService("phone_msim");
                Method getSubscriberId = teleClass.getMethod("getSubscriberId", int.class);
                imsi = (String) getSubscriberId.invoke(obj, 1);
                if (TextUtils.isEmpty(imsi))
                    imsi = (String) getSubscriberId.invoke(obj, 0);
            } catch (Exception e) {
                imsi = "";
            }
        }
        return imsi;
    }

    /**
     * 获取mac地址
     *
     * @param context 上下文
     * @return mac地址
     */
    @SuppressLint("HardwareIds")
    public static String getLocalMacAddress(Context context) {
        if (!HXADConfig.isPersonalizedSwitch()) {
            return "";
        }
        try {
            //6.0及以上从网络接口读取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Scans every interface and keeps only those named wlan0 or eth0. Interfaces
                // without a hardware address are skipped.
                Enumeration<NetworkInterface> nis = null;
                nis = NetworkInterface.getNetworkInterfaces();
                String macString = "";
                while (nis.hasMoreElements()) {
                    NetworkInterface ni = nis.nextElement();
                    // 判断是否为wlan0或eth0
                    if (ni.getName().equalsIgnoreCase("wlan0") || ni.getName().equalsIgnoreCase("eth0")) {
                        byte[] macBytes = ni.getHardwareAddress();
                        if (macBytes == null || macBytes.length == 0) {
                            continue;
                        }
                        StringBuilder macBuilder = new StringBuilder();
                        for (byte b : macBytes) {
                            // With a byte argument, %02X prints the unsigned value, so -1 gives
                            // 'FF'. For example, bytes 0x00 and 0x1A give '00:1A:' before the
                            // trim.
                            macBuilder.append(String.format("%02X:", b));
                        }
                        if (macBuilder.length() > 0) {
                            // Drops the trailing colon.
                            macBuilder.deleteCharAt(macBuilder.length() - 1);
                        }
                        macString = macBuilder.toString();
                        // 该地址视为无效，清空后继续查找
                        if ("02:00:00:00:00:00".equals(macString)) {
                            macString = "";
                        }
                    }
                }
                return macString;
            } else {
                // Below Android 6 the address comes from WifiManager's connection info. A missing
                // manager or info leaves ''.
                Context appContext = context.getApplicationContext();
                WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = null;
                if (wifiManager != null)
                    wifiInfo = wifiManager.getConnectionInfo();
                String mac = "";
                if (wifiInfo != null) {
                    mac = wifiInfo.getMacAddress();
                }
                return mac;
            }
        } catch (SocketException ex) {
            return "";
        }
    }

    /**
     * 获取设备的serial序列号
     *
     * @return 返回设备序列号
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getSerial() {
        // No personalization check here. From Android 10 on, this returns empty.
        String serial = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Needs READ_PHONE_STATE. Any failure leaves ''.
                serial = Build.getSerial();
            } catch (Exception e) {

            }
        } else {
            serial = Build.SERIAL;
        }
        // Build reports 'unknown' when no serial is available, which is returned as empty.
        if ("unknown".equals(serial)) {
            return "";
        }
        return serial;
    }

    /**
     * 获取user-agent
     *
     * @param context 上下文
     * @return webview user-agent
     */
    public static String getUserAgent(Context context) {
        String userAgent;
        try {
            // This is the WebView default user agent. If it can't be read, the JVM's http.agent
            // property is used instead, which can be null.
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }
        return userAgent;
    }


}
