/*
 * A read-only model of one gold change: its type name, its description, the amount as a double and
 * the creation time kept as text.
 */
package com.qq.e.o.minigame.data.model;

/**
 * A change of the user's gold.
 */
public class CoinRecord {

    private String typeName;
    private String description;
    private double gold;
    private String createTime;

    public String getTypeName() {
        return typeName;
    }

    public String getDescription() {
        return description;
    }

    public double getGold() {
        return gold;
    }

    public String getCreateTime() {
        return createTime;
    }
}
