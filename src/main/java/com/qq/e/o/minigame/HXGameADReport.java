package com.qq.e.o.minigame;

import android.content.Context;

import com.qq.e.o.game.GameReport;

/**
 * Game ad reports of the game centre, for the game that is being played.
 */
public class HXGameADReport extends HXGameBaseReport {

    /** The game that is being played, set when its page opens. */
    public static int gameId;

    public static void reportGameAdDataRec(Context context, int posType, int act, String oid) {
        GameReport.reportGameAdDataRec(context, gameId, posType, act, oid);
    }
}
