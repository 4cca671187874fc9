package com.qq.e.o.data.api;

import com.qq.e.o.data.model.GameLog;

/**
 * Game ad report (code 101009): the game, the ad's position type, the act code and the order id.
 */
public class GameAdDataRecReq extends GameLog {
    private int gd;
    private int ads;
    /**
     * act takes the codes listed on GameReport.reportGameAdDataRec; for example, 2 is a show.
     */
    private int act;
    private String oid;

    public void setAct(int act) {
        this.act = act;
    }

    public void setAds(int ads) {
        this.ads = ads;
    }

    public void setGd(int gd) {
        this.gd = gd;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
