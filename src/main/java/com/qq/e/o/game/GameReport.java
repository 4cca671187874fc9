package com.qq.e.o.game;

import android.content.Context;

import com.qq.e.o.data.HXADHttpUtil;
import com.qq.e.o.data.api.GameAdDataRecReq;
import com.qq.e.o.minigame.HXGameBaseReport;

/**
 * Reports the ads of a game to the game server; results are ignored.
 */
public class GameReport extends HXGameBaseReport {

    /**
     * 上报游戏广告数据
     * @param gameId 游戏id
     * @param posType 广告位类型
     * @param act 1 请求, 8 请求成功, 2 展示, 3 点击, 4 错误, 5 缓存, 6 播放完成, 7 激励
     * @param oid 订单id
     */
    public static void reportGameAdDataRec(Context context, int gameId, int posType, int act, String oid) {
        GameAdDataRecReq info = new GameAdDataRecReq();
        buildGameLog(context, info);
        info.setGd(gameId);
        info.setAds(posType);
        info.setAct(act);
        info.setOid(oid);
        HXADHttpUtil.sendGameAdDataRecReq(info, null);
    }
}
