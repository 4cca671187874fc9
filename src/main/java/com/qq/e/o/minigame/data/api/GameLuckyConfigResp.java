package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.Fragment;
import com.qq.e.o.minigame.data.model.Prize;
import com.qq.e.o.minigame.data.model.Winning;

import java.util.List;

/**
 * Lucky draw config: the cost of a draw, today's draws, the rule text, the prizes on the wheel,
 * the user's fragments and the latest winners.
 */
public class GameLuckyConfigResp extends BaseResp {

    /**
     * A whole number of gold per draw, while balances elsewhere are doubles, so compare them as
     * doubles.
     */
    private int singleConsumeGold;  // 单次消耗金币
    private int dailyJoinNumber;  // 每日抽奖次数
    /**
     * 0 means no draw is left today, even when the balance covers the cost.
     */
    private int dailyJoinRemainNumber;  // 今日剩余次数
    private String prizeRule;  // 规则
    private List<Prize> prizeList;
    private List<Fragment> fragmentList;
    /**
     * The latest winners come with the config, so 101030 is needed only to refresh them.
     */
    private List<Winning> winningList;

    public int getSingleConsumeGold() {
        return singleConsumeGold;
    }

    public int getDailyJoinNumber() {
        return dailyJoinNumber;
    }

    public int getDailyJoinRemainNumber() {
        return dailyJoinRemainNumber;
    }

    public String getPrizeRule() {
        return prizeRule;
    }

    public List<Prize> getPrizeList() {
        return prizeList;
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    public List<Winning> getWinningList() {
        return winningList;
    }
}
