package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.Glas;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.minigame.data.model.Hxms;

import java.util.List;

/**
 * Home response (101005): the modules, the ad positions and the recent games.
 */
public class GameHomeResp extends BaseResp {

    private List<Hxms> hxms;  // 模块
    /**
     * Each Glas maps an ad place to its ad type; see Glas.
     */
    private List<Glas> glas;  // 广告位
    /**
     * Recent games use the same Gs model as the search results.
     */
    private List<Gs> recentGameList;  // 最近在玩

    public List<Hxms> getHxms() {
        return hxms;
    }

    public List<Glas> getGlas() {
        return glas;
    }

    public List<Gs> getRecentGameList() {
        return recentGameList;
    }
}
