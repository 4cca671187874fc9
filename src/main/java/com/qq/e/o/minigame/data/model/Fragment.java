package com.qq.e.o.minigame.data.model;

import java.util.List;

/**
 * The user's fragments of a prize: their numbers, how many are owned and how many make the set.
 */
public class Fragment {

    private int prizeId;
    private int prizeType;
    private String prizeName;
    private String prizeIcon;
    /**
     * Holds the numbers of the pieces owned, so a repeated piece does not add a new entry here.
     */
    private List<Integer> fragmentNoList;  // 已有碎片编号
    /**
     * When ownFragmentNumber reaches countFragmentNumber, for example 5 of 5, the set is complete
     * and can be claimed through 101028 by prizeId.
     */
    private int ownFragmentNumber;
    private int countFragmentNumber;

    public int getPrizeId() {
        return prizeId;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getPrizeIcon() {
        return prizeIcon;
    }

    public List<Integer> getFragmentNoList() {
        return fragmentNoList;
    }

    public int getOwnFragmentNumber() {
        return ownFragmentNumber;
    }

    public int getCountFragmentNumber() {
        return countFragmentNumber;
    }
}
