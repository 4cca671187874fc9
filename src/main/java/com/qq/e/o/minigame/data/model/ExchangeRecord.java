/*
 * A read-only model of one exchange: the goods' name and type, the contact that was given, the
 * state as both a number and a string, the gold paid and a remark. Times are kept as text and are
 * never parsed here.
 */
package com.qq.e.o.minigame.data.model;

/**
 * An exchange of goods with its contact and state.
 */
public class ExchangeRecord {

    private String goodsName;
    private int goodsType;
    private String contactPhone;
    private String contactAddress;
    private String contactRemark;
    /**
     * A numeric state; stateName carries the matching string of the same record.
     */
    private int state;
    private String stateName;
    private String createTime;
    /**
     * A double, like the goods' exchangeGold in the store.
     */
    private double exchangeGold;
    private String remark;

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getContactRemark() {
        return contactRemark;
    }

    public int getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getExchangeGold() {
        return exchangeGold;
    }

    public String getRemark() {
        return remark;
    }
}
