package com.qq.e.o.d.resp;

import com.qq.e.o.data.model.ZTRewardVideoAdInfo;

import java.util.List;

/**
 * Answer of code 105001: code 0 and the reward video ads.
 */
public class AdResponse {
    private int code;
    private List<ZTRewardVideoAdInfo> ads;

    public int getCode() {
        return code;
    }

    /**
     * This is null unless the answer filled it; no default list is set.
     */
    public List<ZTRewardVideoAdInfo> getAds() {
        return ads;
    }
}
