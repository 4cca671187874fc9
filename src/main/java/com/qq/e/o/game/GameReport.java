package com.qq.e.o.game;

import android.content.Context;

import com.qq.e.o.data.HXADHttpUtil;
import com.qq.e.o.data.api.GameAdDataRecReq;
import com.qq.e.o.data.api.GameListNewUserRecReq;
import com.qq.e.o.minigame.HXGameBaseReport;

/**
 * Reports of the old H5 game list (HXADGameH5), sent to the ad log address; results are ignored.
 */
public class GameReport extends HXGameBaseReport {

    /**
     * 上报游戏列表新用户，每个新用户一次
     * @param context 上下文
     */
    public static void reportGameListNewUser(Context context) {
        // Sent only when isGameNewUser(context, 1, 0) holds; the null callback leaves the result
        // unread.
        if (isGameNewUser(context, 1, 0)) {
            GameListNewUserRecReq info = new GameListNewUserRecReq();
            buildGameLog(context, info);
            HXADHttpUtil.sendGameListNewUserRecReqOld(info, null);
        }
    }

    /**
     * 上报游戏广告数据
     * @param gameId 游戏id
     * @param posType 广告位类型
     * @param act 1 请求, 8 请求成功, 2 展示, 3 点击, 4 错误, 5 缓存, 6 播放完成, 7 激励
     * @param oid 订单id
     */
    public static void reportGameAdDataRec(Context context, int gameId, int posType, int act, String oid) {
        // buildGameLog fills the common fields before the ad fields are set; the null callback
        // drops the answer.
        GameAdDataRecReq info = new GameAdDataRecReq();
        buildGameLog(context, info);
        info.setGd(gameId);
        info.setAds(posType);
        info.setAct(act);
        info.setOid(oid);
        HXADHttpUtil.sendGameAdDataRecReqOld(info, null);
    }
}
