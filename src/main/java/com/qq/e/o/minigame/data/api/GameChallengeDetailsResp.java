package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.Rule;

import java.util.List;

/**
 * Challenge details response: the targets of the task.
 */
public class GameChallengeDetailsResp extends BaseResp {

    private List<Rule> ruleList;

    /**
     * Null if the reply has no ruleList, so check before iterating.
     */
    public List<Rule> getRuleList() {
        return ruleList;
    }
}
