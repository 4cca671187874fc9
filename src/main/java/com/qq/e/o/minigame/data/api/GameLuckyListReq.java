package com.qq.e.o.minigame.data.api;

/**
 * Winners list request (101030).
 */
public class GameLuckyListReq extends BaseReq {

}
