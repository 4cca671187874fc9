/*
 * Adds the goods on offer to BaseResp's error code and message, which say whether the list holds
 * data.
 */
package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.Goods;

import java.util.List;

/**
 * Exchange store response.
 */
public class GameExchangeStoreResp extends BaseResp {

    private List<Goods> goodsList;

    public List<Goods> getGoodsList() {
        return goodsList;
    }
}
