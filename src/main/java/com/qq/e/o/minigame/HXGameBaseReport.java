/*
 * Static helpers for game reporting. buildGameLog fills a GameLog with device, network, app and
 * channel details taken from Build, TInfoUtil, DeviceIdUtil and configured strings. isGameNewUser
 * decides whether the user is new to the game list or to one game, using a lock file per key.
 */
package com.qq.e.o.minigame;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.o.data.model.GameLog;
import com.qq.e.o.utils.DeviceIdUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.io.File;
import java.io.IOException;

public abstract class HXGameBaseReport {

    public static void buildGameLog(Context context, GameLog gameLog) {
        // Build fields are read in a try, so any failure leaves an empty model and product and a
        // bare "android" version instead of stopping the log.
        try {
            gameLog.setHm(Build.PRODUCT);
            gameLog.setHt(Build.MODEL);
            gameLog.setOv("android_" + Build.VERSION.RELEASE);
        } catch (Exception e) {
            gameLog.setHm("");
            gameLog.setHt("");
            gameLog.setOv("android");
        }
        gameLog.setCh(Utils.getString(context, "YV92X2No"));
        gameLog.setEi(TInfoUtil.getPhoneImei(context));
        gameLog.setSi(DeviceIdUtil.getImsi(context));
        gameLog.setNt(TInfoUtil.getNetworkType(context));
        String pkg = Utils.getString(context, "YV92X2FwcF9wa2c=");
        // Falls back to the host app's own package name when the configured value is empty.
        gameLog.setPkg(TextUtils.isEmpty(pkg) ? context.getPackageName() : pkg);
        gameLog.setApv(TInfoUtil.getPackageVersionCode(context)+"");
        gameLog.setSvm("10.6.3.3");
        gameLog.setCid(Utils.getString(context,"YV92X2Nw"));

    }


    public static boolean isGameNewUser(Context context, int sourceType , int gameId) {
        String key = "";
        // Three configured strings joined by "_" plus a suffix. Example: with gameId 42,
        // sourceType 1 gives "<a>_<b>_<c>game_list" and any other value gives
        // "<a>_<b>_<c>game_42".
        String gameKey = Utils.getString(context, "YV92X2FwcF9wa2c=") +"_"+  Utils.getString(context,"YV92X2Nw") +"_"+ Utils.getString(context,"YV92X2No");
        if(sourceType == 1){
            //list key
            key = gameKey+ "game_list";
        }else{
            //game card key
            key = gameKey+ "game_"+gameId;
        }
        // One lock file per key in the app's files directory. The call that creates it reports a
        // new user, and every later call finds it and returns false.
        File lock = new File(context.getFilesDir().getAbsolutePath()+ File.separator + "sys" + "_" + key + ".lock");
        boolean isNewUser  ;
        if(lock.exists()){
            isNewUser = false;
        }else {
            try {
                isNewUser =  lock.createNewFile();
            } catch (IOException e) {
                // If the file cannot be created, the answer comes from TInfoUtil.isNewUser with
                // the same key.
                isNewUser = TInfoUtil.isNewUser(context, key);
                e.printStackTrace();
            }
        }
        return isNewUser;
    }



}
