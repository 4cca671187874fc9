/*
 * Plain model of one prize with an id, name, icon and double value, plus getters, setters and a
 * toString that prints all four fields.
 */
package com.qq.e.o.minigame.data.model;

public class Prize {

    private int prizeId;
    // 奖品id

    private String prizeName;
    // 奖品名称

    private String prizeIcon;
    // 奖品图标

    private double prizeValue;

    public String getPrizeIcon() {
        return prizeIcon;
    }

    public int getPrizeId() {
        return prizeId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    /**
     * Returned as a double, so amounts such as 0.5 can be represented, though binary rounding
     * applies to values like 0.1.
     */
    public double getPrizeValue() {
        return prizeValue;
    }

    public void setPrizeIcon(String prizeIcon) {
        this.prizeIcon = prizeIcon;
    }

    public void setPrizeId(int prizeId) {
        this.prizeId = prizeId;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public void setPrizeValue(double prizeValue) {
        this.prizeValue = prizeValue;
    }

    @Override
    public String toString() {
        return "Prize{" +
                "prizeId=" + prizeId +
                ", prizeName='" + prizeName + '\'' +
                ", prizeIcon='" + prizeIcon + '\'' +
                ", prizeValue=" + prizeValue +
                '}';
    }
}
