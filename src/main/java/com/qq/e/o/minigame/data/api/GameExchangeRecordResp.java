/*
 * Adds the exchange history list to BaseResp's error code and message, which say whether the list
 * holds data.
 */
package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.ExchangeRecord;

import java.util.List;

/**
 * Exchange records response.
 */
public class GameExchangeRecordResp extends BaseResp {

    private List<ExchangeRecord> recordList;

    public List<ExchangeRecord> getRecordList() {
        return recordList;
    }
}
