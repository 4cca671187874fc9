/*
 * Carries the user, the two ids that pick what is claimed and four contact strings, on top of
 * BaseReq's terminal info.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Prize claim (101028): a won record, or a complete fragment set by prize id, with the contact.
 */
public class GameLuckyExchangeReq extends BaseReq {

    private String userId;
    /**
     * Used when a single won record is claimed; an int that is never set stays 0.
     */
    private int recordId;
    /**
     * Used when a full fragment set is claimed; an int that is never set stays 0.
     */
    private int prizeId;
    /**
     * Like the goods exchange, each contact string that is never set stays null.
     */
    private String contactPhone;
    private String contactName;
    private String contactAddress;
    private String contactRemark;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setPrizeId(int prizeId) {
        this.prizeId = prizeId;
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
}
