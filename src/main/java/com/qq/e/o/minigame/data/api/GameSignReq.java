/*
 * Carries the signing user, the media's user id and an extra string, on top of BaseReq's terminal
 * info.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Sign-in request (101015).
 */
public class GameSignReq extends BaseReq {

    private String userId;
    private String mediaUserId;
    private String extra;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
