/*
 * Request body for a lucky draw that extends BaseReq with four string fields: user id, extra,
 * extra chance and media user id.
 */
package com.qq.e.o.minigame.data.api;

/**
 * 幸运抽奖请求
 */
public class GameLuckyReq extends BaseReq {

    /**
     * Being static, this constant belongs to the class and is not one of the instance's fields.
     */
    public static final int CODE = 101027;

    private String userId;
    private String extra;
    private String extraChance;
    private String mediaUserId;


    public String getExtra() {
        return extra;
    }

    public String getExtraChance() {
        return extraChance;
    }

    public String getMediaUserId() {
        return mediaUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtraChance(String extraChance) {
        this.extraChance = extraChance;
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
