/*
 * Supplies device identifiers to plugin callers. imei and oaid are the entry points and pass
 * results to the plugin callback through ResultUtils; fetchImei and fetchOaid do the work and
 * report through a ResultCallback. fetchImei asks the activity for phone-state permission and,
 * once the answer arrives, gathers distinct device ids, falls back to the Android id, and returns
 * them joined by commas, or an empty string. fetchOaid asks OAID.fetch and keeps the answer in a
 * field that later calls on the same instance reuse.
 */
package com.lt.plugin.imei;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.IPlugin;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.ResultUtils;
import com.lt.plugins.comm_sdk.oaidsdk.OAID;
import com.qq.e.o.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Imei implements IPlugin {
    /**
     * Cached OAID, where null means not fetched yet. A null answer from OAID.fetch leaves it null,
     * so the next call fetches again.
     */
    private String oaid=null;

    /**
     * Ignores params and always reports code 0, even when the id string is empty because access
     * was not allowed, permission was refused or no id was found.
     */
    public void imei(JSONObject params, ActivityBase activity, final PluginCallback callback) {
        fetchImei(activity, new ResultCallback<String>() {
            @Override
            public void onResult(String imei) {
                ResultUtils.sendResult(0,imei, callback);
            }
        });
    }

    /**
     * Unlike imei, this reports through ResultUtils.sendValue rather than sendResult with a code.
     */
    public void oaid(JSONObject params, ActivityBase activity, final PluginCallback callback) {
        fetchOaid(activity, new ResultCallback<String>() {
            @Override
            public void onResult(String oaid) {
                ResultUtils.sendValue(oaid, callback);
            }
        });
    }

    /**
     * Gets its result asynchronously: the callback runs from the permission listener, not before
     * this method returns, except when the gate below rejects the call. A null callback is
     * tolerated and the work is still done.
     */
    public void fetchImei(final ActivityBase activity, final ResultCallback<String> callback) {
        // When ResultUtils does not allow it, no permission is requested and the callback gets an
        // empty string at once.
        if(!ResultUtils.isAllowed(activity)){
            if(callback!=null){
                callback.onResult("");
            }
            return;
        }
        ActivityBase.PermissionListener listener=new ActivityBase.PermissionListener() {
            @Override
            @SuppressLint("HardwareIds")
            public void onPermissionResult(boolean isGrant) {
                // imeiList stays null when permission is refused, which the joining step below
                // turns into an empty result.
                TelephonyManager tm= null;
                List<String> imeiList=null;
                if(isGrant) {
                    tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    // Checks the granted state again through ContextCompat in addition to isGrant,
                    // and requires a TelephonyManager, before any id is read.
                    if (tm != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        imeiList = new ArrayList<>(3);
                        // Hardware ids are read only below Android 10. On newer versions the list
                        // stays empty, so only the Android id fallback can fill it.
                        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
                            // Any exception stops the remaining reads, but ids already added are
                            // kept and still reported.
                            try {
                                String imei = tm.getDeviceId();
                                if (!TextUtils.isEmpty(imei)) {
                                    imeiList.add(imei);
                                }
                                // From Android 6 the ids of slots 0 to 2 are read too. The
                                // contains checks keep an id seen through several calls from
                                // appearing twice.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    imei = tm.getDeviceId(0);
                                    if (!TextUtils.isEmpty(imei)) {
                                        if (!imeiList.contains(imei)) {
                                            imeiList.add(imei);
                                        }
                                    }
                                    imei = tm.getDeviceId(1);
                                    if (!TextUtils.isEmpty(imei)) {
                                        if (!imeiList.contains(imei)) {
                                            imeiList.add(imei);
                                        }
                                    }
                                    imei = tm.getDeviceId(2);
                                    if (!TextUtils.isEmpty(imei)) {
                                        if (!imeiList.contains(imei)) {
                                            imeiList.add(imei);
                                        }
                                    }
                                }
                                // getImei exists only from Android 8, hence this separate version
                                // check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    imei = tm.getImei();
                                    if (!TextUtils.isEmpty(imei)) {
                                        if (!imeiList.contains(imei)) {
                                            imeiList.add(imei);
                                        }
                                    }
                                    imei = tm.getImei(0);
                                    if (!TextUtils.isEmpty(imei)) {
                                        if (!imeiList.contains(imei)) {
                                            imeiList.add(imei);
                                        }
                                    }
                                    imei = tm.getImei(1);
                                    if (!TextUtils.isEmpty(imei)) {
                                        if (!imeiList.contains(imei)) {
                                            imeiList.add(imei);
                                        }
                                    }
                                    imei = tm.getImei(2);
                                    if (!TextUtils.isEmpty(imei)) {
                                        if (!imeiList.contains(imei)) {
                                            imeiList.add(imei);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs only when no hardware id was collected. An empty Android id leaves
                        // the list empty and the result empty.
                        if (imeiList.size() == 0) {
                            //尝试使用AndroidId代替
                            String androidId= Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
                            if(!TextUtils.isEmpty(androidId)){
                                imeiList.add(androidId);
                            }
                        }
                    }
                }
                // Joins with commas and adds the separator only before the second and later ids.
                // For example, ["A","B"] gives "A,B" and ["A"] gives "A".
                String result="";
                if(imeiList!=null&&imeiList.size()>0){
                    for(String imei:imeiList){
                        result+=(TextUtils.isEmpty(result)?"":",")+imei;
                    }
                }
                if(callback!=null){
                    callback.onResult(result);
                }
            }
        };
        // The listener above runs once the user or system has answered this request for
        // READ_PHONE_STATE, shown with the plugin_imei_f text.
        activity.requestPermission(listener, R.string.plugin_imei_f, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Returns the cached value at once when present; otherwise the callback runs when OAID.fetch
     * answers. Calls made before the first answer arrives each start their own fetch.
     */
    public void fetchOaid(final Context context,final ResultCallback<String> callback){
        if(oaid!=null){
            if(callback!=null){
                callback.onResult(oaid);
            }
            return;
        }
        OAID.fetch(context,new ResultCallback<String>() {
            @Override
            public void onResult(String s) {
                oaid=s;
                if(callback!=null){
                    callback.onResult(oaid);
                }
            }
        });
    }

}
