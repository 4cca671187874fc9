package com.qq.e.o.minigame.data.api;

/**
 * Goods exchange response: the balance after the exchange.
 */
public class GameExchangeResp extends BaseResp {

    /**
     * The balance after the exchange, for replacing the gold shown on screen.
     */
    private double goldNumber;  // 金币数

    public double getGoldNumber() {
        return goldNumber;
    }
}
