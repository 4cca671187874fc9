package com.qq.e.o.minigame.data.api;

/**
 * Verification-code request (101012) for a phone number.
 */
public class GameVerifyCodeReq extends BaseReq {

    /**
     * The same number must be sent later with the code in GameBindPhoneReq.
     */
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
