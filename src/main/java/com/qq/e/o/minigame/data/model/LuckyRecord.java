/*
 * A read-only model of one won prize: its record id, its name and type, its state as a number and
 * a string, its creation and change times as text, the fragments it used and a remark.
 */
package com.qq.e.o.minigame.data.model;

/**
 * A prize won in the lucky draw, with its state (0 to be claimed).
 */
public class LuckyRecord {

    /**
     * The kind of id that GameLuckyExchangeReq.setRecordId takes when one won record is claimed.
     */
    private int recordId;
    private String prizeName;
    private int prizeType;
    private int state;
    private String stateName;
    private String createTime;
    private String modifyTime;
    /**
     * An int count, read as is, with no check against the prize's fragment total.
     */
    private int consumeFragmentNumber;
    private String remark;

    public int getRecordId() {
        return recordId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public int getPrizeType() {
        return prizeType;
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

    public String getModifyTime() {
        return modifyTime;
    }

    public int getConsumeFragmentNumber() {
        return consumeFragmentNumber;
    }

    public String getRemark() {
        return remark;
    }
}
