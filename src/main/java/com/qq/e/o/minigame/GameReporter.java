package com.qq.e.o.minigame;

import android.content.Context;

import com.qq.e.o.data.api.GameDataRecReq;
import com.qq.e.o.data.api.GameListNewUserRecReq;
import com.qq.e.o.data.api.GameNewUserRecReq;
import com.qq.e.o.minigame.data.HXGameHttpUtil;

/**
 * Static report helpers. Each fills the shared fields with buildGameLog before setting gd or ut,
 * and sends with a null callback, so results are ignored. New-user reports are gated by
 * isGameNewUser (1, 0 for the list; 2, gd per game); reportGameData sends on every call.
 */
public class GameReporter extends HXGameBaseReport{


    /**
     * 上报游戏列表新用户
     * @param context 上下文
     */
    public static void reportGameListNewUser(Context context) {
        // 是否是此游戏新用户
        if (isGameNewUser(context, 1, 0)) {
            // 实例化请求信息
            GameListNewUserRecReq info = new GameListNewUserRecReq();
            // 封装公共信息字段
            buildGameLog(context, info);
            // 上报
            HXGameHttpUtil.sendGameListNewUserRecReq(info, null);
        }
    }

    /**
     * 上报游戏新用户
     * @param context 上下文
     * @param gd 游戏id
     */
    public static void reportNewUser(Context context, int gd) {
        // 是否是此游戏新用户
        if (isGameNewUser(context, 2, gd)) {
            // 实例化新用户请求信息
            GameNewUserRecReq info = new GameNewUserRecReq();
            // 封装公共信息字段
            buildGameLog(context,info);
            // 设置游戏id
            info.setGd(gd);
            // 上报新用户请求信息
            HXGameHttpUtil.sendGameNewUserRecReq(info, null);
        }
    }

    /**
     * 上报游戏数据
     * @param context 上下文
     * @param gd 游戏id
     * @param ut ut
     */
    public static void reportGameData(Context context, int gd, int ut) {
        // 实例化【数据】请求信息
        GameDataRecReq info = new GameDataRecReq();
        // 封装公共信息
        buildGameLog(context, info);
        // 设置游戏id
        info.setGd(gd);
        // 设置ut
        info.setUt(ut);
        // 上报【数据】请求信息
        HXGameHttpUtil.sendGameDataRecReq(info, null);
    }

}
