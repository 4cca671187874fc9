package com.qq.e.o.minigame.data.api;

/**
 * Search request (101011): games whose name holds the keywords.
 */
public class GameSearchReq extends BaseReq {

    /**
     * Matched against game names; the results come back in GameSearchResp.
     */
    private String keywords;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
