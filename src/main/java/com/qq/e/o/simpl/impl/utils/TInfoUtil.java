/*
 * Builds one TerminalInfo describing the device build, display, network, device identifiers and
 * app the first time it is requested, and returns that same cached object on every later call.
 * Identifiers come from DeviceIdUtil and com.qq.e.o.utils.TInfoUtil. The channel and app id are
 * read through Utils.getString.
 */
package com.qq.e.o.simpl.impl.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.qq.e.o.s.i.u.TerminalInfo;
import com.qq.e.o.utils.DeviceIdUtil;
import com.qq.e.o.utils.Utils;

public class TInfoUtil {

    private static TerminalInfo mTInfo;

    /**
     * Lazy and unsynchronized. The context passed on the first call decides every stored value,
     * and later contexts are ignored.
     */
    public static TerminalInfo getTInfo(Context context) {
        if (mTInfo == null) {
            init(context);
        }
        return mTInfo;
    }

    private static void init(Context context) {
        try {
            mTInfo = new TerminalInfo();
            mTInfo.setBn(Build.BRAND);
            mTInfo.setHm(Build.PRODUCT);
            mTInfo.setHt(Build.MODEL);
            mTInfo.setOv(Build.VERSION.RELEASE);
        } catch (Exception e) {
            // Reached only if building the object or reading Build fails. The brand then keeps
            // whatever was set before the failure.
            mTInfo.setHm("");
            mTInfo.setHt("");
            mTInfo.setOv("android");
        }
        mTInfo.setOs(0);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Sizes are in pixels for the given context's resources, so they can reflect that
        // context's current orientation.
        mTInfo.setSw(displayMetrics.widthPixels);
        mTInfo.setSh(displayMetrics.heightPixels);

        String channel = Utils.getString(context, "YV92X2No");
        mTInfo.setCh(channel);

        mTInfo.setEi(com.qq.e.o.utils.TInfoUtil.getPhoneImei(context));
        mTInfo.setSi(com.qq.e.o.utils.TInfoUtil.getPhoneImsi(context));
        mTInfo.setNt(com.qq.e.o.utils.TInfoUtil.getNetworkType(context));
        mTInfo.setMac(DeviceIdUtil.getLocalMacAddress(context));
        mTInfo.setAndid(DeviceIdUtil.getAndroidId(context));
        mTInfo.setUa(DeviceIdUtil.getUserAgent(context));

        // Density is cast to int, so a density of 2.75 stores 2. densityDpi is stored as text.
        mTInfo.setDpi((int) displayMetrics.density);
        mTInfo.setSmd(String.valueOf(displayMetrics.densityDpi));

        mTInfo.setPkg(context.getPackageName());
        mTInfo.setApnm(Utils.getAPPRealName(context));

        String appId = Utils.getString(context, "YV92X2FpZA==");

        mTInfo.setAppid(appId);
        mTInfo.setSvm("10.6.3.3");
    }
}
