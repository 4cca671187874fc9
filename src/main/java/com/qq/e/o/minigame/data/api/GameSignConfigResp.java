package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.Sign;

import java.util.List;

/**
 * Sign-in config: the days signed in a row, today's state (0 not signed) and the days' rewards.
 */
public class GameSignConfigResp extends BaseResp {

    /**
     * Counts consecutive days, so a missed day starts the count again.
     */
    private int continuousDays;  // 连续签到天数
    /**
     * Only 0 has a stated meaning here: not signed today.
     */
    private int todayState;  // 今日状态
    private List<Sign> signList;

    public int getContinuousDays() {
        return continuousDays;
    }

    public int getTodayState() {
        return todayState;
    }

    public List<Sign> getSignList() {
        return signList;
    }
}
