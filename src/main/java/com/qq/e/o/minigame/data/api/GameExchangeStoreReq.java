package com.qq.e.o.minigame.data.api;

/**
 * Exchange store request (101021): the goods on offer.
 */
public class GameExchangeStoreReq extends BaseReq {

}
