package com.qq.e.o.minigame.data.api;

/**
 * Lucky draw response: the new balance and the prize won, with its record and fragment.
 */
public class GameLuckyResp extends BaseResp {

    /**
     * The balance after paying for the draw.
     */
    private double goldNumber;  // 金币数
    private int prizeId;
    private String prizeIcon;
    private int prizeType;
    private int recordId;
    /**
     * For a fragment prize, for example fragmentNo 3 with countFragmentNumber 5 is piece 3 of a
     * five-piece set.
     */
    private int fragmentNo;  // 碎片编号
    private int countFragmentNumber;  // 碎片总数

    public double getGoldNumber() {
        return goldNumber;
    }

    public int getPrizeId() {
        return prizeId;
    }

    public String getPrizeIcon() {
        return prizeIcon;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getFragmentNo() {
        return fragmentNo;
    }

    public int getCountFragmentNumber() {
        return countFragmentNumber;
    }
}
