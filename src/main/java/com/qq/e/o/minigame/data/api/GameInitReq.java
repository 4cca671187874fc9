package com.qq.e.o.minigame.data.api;

/**
 * Init request (101010): the stored user id, empty for a new user.
 */
public class GameInitReq extends BaseReq {

    private String userId;

    /**
     * An empty id marks a new user, so never send a placeholder value.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
