/*
 * Holds the user id, the phone number and the received code for one binding, along with BaseReq's
 * terminal info; it offers only setters.
 */
package com.qq.e.o.minigame.data.api;

/**
 * Phone-binding request (101013) with the code that 101012 sent.
 */
public class GameBindPhoneReq extends BaseReq {

    private String userId;
    private String mobile;
    private String code;  // 验证码

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
