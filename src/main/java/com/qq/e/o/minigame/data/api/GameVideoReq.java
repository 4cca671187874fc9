package com.qq.e.o.minigame.data.api;

/**
 * Video request (101040).
 */
public class GameVideoReq extends BaseReq {

}
