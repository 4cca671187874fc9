/*
 * Adds the list of won prizes to BaseResp's error code and message, which say whether the list
 * holds data.
 */
package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.LuckyRecord;

import java.util.List;

/**
 * Prize records response.
 */
public class GameLuckyRecordResp extends BaseResp {

    private List<LuckyRecord> recordList;

    public List<LuckyRecord> getRecordList() {
        return recordList;
    }
}
