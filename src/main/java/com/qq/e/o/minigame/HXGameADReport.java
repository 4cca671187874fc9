package com.qq.e.o.minigame;

import android.content.Context;

import com.qq.e.o.data.HXADHttpUtil;
import com.qq.e.o.data.api.GameAdDataRecReq;

/**
 * Game ad reports of the game centre, for the game that is being played; sent to the game server,
 * results are ignored.
 */
public class HXGameADReport extends HXGameBaseReport {

    /** The game that is being played, set when its page opens. */
    public static int gameId;

    /**
     * gameId is read at call time, so the report is tagged with whichever game was set last. It is
     * 0 if none was set.
     */
    public static void reportGameAdDataRec(Context context, int posType, int act, String oid) {
        GameAdDataRecReq info = new GameAdDataRecReq();
        buildGameLog(context, info);
        info.setGd(gameId);
        info.setAds(posType);
        info.setAct(act);
        info.setOid(oid);
        // A null callback means the result is never checked.
        HXADHttpUtil.sendGameAdDataRecReq(info, null);
    }
}
