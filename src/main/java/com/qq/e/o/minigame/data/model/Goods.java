package com.qq.e.o.minigame.data.model;

import java.io.Serializable;

/**
 * Goods of the exchange store; Serializable, as it is passed to the goods page.
 */
public class Goods implements Serializable {

    /**
     * Passed to the goods page, so every field must stay serializable.
     */
    private int goodsId;
    private String goodsName;
    /**
     * A double, the same type as the balances it is compared against.
     */
    private double exchangeGold;  // 兑换金币
    private int goodsType;
    private String goodsDescription;
    /**
     * This is HTML, so it needs a view that renders HTML; shown as plain text, the tags would
     * appear.
     */
    private String goodsRequire;  // 兑换须知(html)

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getExchangeGold() {
        return exchangeGold;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public String getGoodsRequire() {
        return goodsRequire;
    }
}
