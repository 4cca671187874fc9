/*
 * Carries the user, the chosen goods and four contact strings, plus the media's user id and an
 * extra string, on top of BaseReq's terminal info. It offers only setters, so a request is built
 * field by field.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Goods exchange request (101022) with the contact that the goods type asks for.
 */
public class GameExchangeReq extends BaseReq {

    private String userId;
    /**
     * The id of a Goods entry from the store list.
     */
    private int goodsId;
    /**
     * Which contact fields are filled depends on the goods type; a contact field that is never set
     * stays null.
     */
    private String contactPhone;
    private String contactName;
    private String contactAddress;
    private String contactRemark;
    /**
     * Passed alongside the game centre's own user id.
     */
    private String mediaUserId;
    private String extra;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setContactRemark(String contactRemark) {
        this.contactRemark = contactRemark;
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
