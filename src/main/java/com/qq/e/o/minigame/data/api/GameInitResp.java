/*
 * Response to initialization with the user's id, phone, gold balance, account status, nickname and
 * today's state, all plain fields on top of BaseResp. Numeric fields default to 0 and string
 * fields to null until a setter runs.
 */
package com.qq.e.o.minigame.data.api;

public class GameInitResp extends BaseResp {

    private String userId;

    private String phone;
    // 手机号

    private double goldNumber;
    // 金币数

    private int status;
    // 账号状态

    private String nickName;

    private int todayState;
    // 今日状态

    public double getGoldNumber() {
        return goldNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public int getTodayState() {
        return todayState;
    }

    public String getUserId() {
        return userId;
    }

    public void setGoldNumber(double goldNumber) {
        this.goldNumber = goldNumber;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTodayState(int todayState) {
        this.todayState = todayState;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Lists all six fields and wraps the string ones in quotes; a null string prints as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "GameInitResp{" +
                "userId='" + userId + '\'' +
                ", phone='" + phone + '\'' +
                ", goldNumber=" + goldNumber +
                ", status=" + status +
                ", nickName='" + nickName + '\'' +
                ", todayState=" + todayState +
                '}';
    }
}
