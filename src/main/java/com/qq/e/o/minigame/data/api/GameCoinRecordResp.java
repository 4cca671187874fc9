/*
 * Adds the list of gold changes to BaseResp's error code and message, which say whether the list
 * holds data.
 */
package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.CoinRecord;

import java.util.List;

/**
 * Coin records response.
 */
public class GameCoinRecordResp extends BaseResp {

    private List<CoinRecord> recordList;

    public List<CoinRecord> getRecordList() {
        return recordList;
    }
}
