/*
 * Mutable bean grouping the apid, apt and iat values with acls, a two-level list of AdInfo;
 * AdConfigResp holds three lists of these.
 */
package com.qq.e.o.d.model;

import java.util.List;

public class AdItem {
    private int apt;
    private String apid;
    private int iat;
    /**
     * Each inner list is its own group of AdInfo entries; the whole field stays null until setAcls
     * is called.
     */
    private List<List<AdInfo>> acls;

    public List<List<AdInfo>> getAcls() {
        return acls;
    }

    public String getApid() {
        return apid;
    }

    public int getApt() {
        return apt;
    }

    public int getIat() {
        return iat;
    }

    public void setAcls(List<List<AdInfo>> acls) {
        this.acls = acls;
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setApt(int apt) {
        this.apt = apt;
    }

    public void setIat(int iat) {
        this.iat = iat;
    }


    @Override
    public String toString() {
        // The text label is "Aics{", and fields print in the order apid, apt, iat, acls.
        return "Aics{" +
                "apid='" + apid + '\'' +
                ", apt=" + apt +
                ", iat=" + iat +
                ", acls=" + acls +
                '}';
    }
}
