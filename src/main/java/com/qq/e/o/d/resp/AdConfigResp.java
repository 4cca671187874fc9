/*
 * Response bean for the ad configuration call. It extends BaseResp, which supplies a result code
 * and message, and carries three AdItem lists (aics, gads, nads), an AdConfig and four int
 * settings.
 */
package com.qq.e.o.d.resp;

import com.qq.e.o.d.model.AdItem;
import com.qq.e.o.data.model.AdConfig;

import java.util.List;

public class AdConfigResp extends BaseResp {

    /**
     * aics, gads and nads share the AdItem type; each stays null if the response never sets it, so
     * callers must check before iterating.
     */
    private List<AdItem> aics;
    private AdConfig cfg;
    private List<AdItem> gads;
    /**
     * gifr, giif, giisp and scr default to 0 when absent.
     */
    private int gifr;
    private int giif;
    private int giisp;
    private List<AdItem> nads;
    private int scr;

    /**
     * The field cfg is exposed as getAdConfig/setAdConfig, so the accessor names differ from the
     * field name.
     */
    public AdConfig getAdConfig() {
        return cfg;
    }

    public List<AdItem> getAics() {
        return aics;
    }

    public List<AdItem> getGads() {
        return gads;
    }

    public int getGifr() {
        return gifr;
    }

    public int getGiif() {
        return giif;
    }

    public int getGiisp() {
        return giisp;
    }

    public List<AdItem> getNads() {
        return nads;
    }

    public int getScr() {
        return scr;
    }

    public void setAdConfig(AdConfig cfg) {
        this.cfg = cfg;
    }

    public void setAics(List<AdItem> aics) {
        this.aics = aics;
    }

    public void setGads(List<AdItem> gads) {
        this.gads = gads;
    }

    public void setGifr(int gifr) {
        this.gifr = gifr;
    }

    public void setGiif(int giif) {
        this.giif = giif;
    }

    public void setGiisp(int giisp) {
        this.giisp = giisp;
    }

    public void setNads(List<AdItem> nads) {
        this.nads = nads;
    }

    public void setScr(int scr) {
        this.scr = scr;
    }


    @Override
    public String toString() {
        // err_code and err_msg come from BaseResp through getResult and getMessage; the lists
        // print through AdItem.toString.
        return "AdConfigResp{" +
                "err_code=" + getResult() +
                ", err_msg=" + getMessage() +
                ", aics=" + aics +
                ", nads=" + nads +
                ", gads=" + gads +
                ", giif=" + giif +
                ", gifr=" + gifr +
                ", giisp=" + giisp +
                ", scr=" + scr +
                ", cfg=" + cfg +
                '}';
    }
}
