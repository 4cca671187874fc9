package com.qq.e.o.game.data;

import com.qq.e.o.minigame.data.model.Glas;
import com.qq.e.o.minigame.data.model.Hxms;

import java.util.List;

/**
 * Game list answer (code 101005): the list's modules and the ad type of each ad place.
 */
public class HXADGameListResp {
    private List<Hxms> hxms;
    private List<Glas> glas;

    /**
     * Null when the answer lacks hxms, since there is no empty default.
     */
    public List<Hxms> getHxms() {
        return hxms;
    }

    public List<Glas> getGlas() {
        return glas;
    }
}
