/*
 * Holds the terminal values sent with requests such as the crash report and the game list request,
 * set one at a time through setters. It repeats the eleven GameLog fields and adds aid and isn.
 * Only aid, ch and cid can be read back.
 */
package com.qq.e.o.data.model;

/**
 * Terminal info sent with the config request; the short field names are the wire names.
 */
public class TInfo {
    private String hm;
    private String ht;
    private String ov;
    private String aid;
    private String ch;
    private String cid;
    /**
     * A primitive int, so it reads 0 when never set; every other field is a String and stays null
     * instead.
     */
    private int nt;
    private String pkg;
    private String apv;
    private String svm;
    private String ei;
    private String si;
    private String isn;

    public String getAid() {
        return aid;
    }

    public String getCh() {
        return ch;
    }

    public String getCid() {
        return cid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setApv(String apv) {
        this.apv = apv;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setEi(String ei) {
        this.ei = ei;
    }

    public void setHm(String hm) {
        this.hm = hm;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public void setIsn(String isn) {
        this.isn = isn;
    }

    public void setNt(int nt) {
        this.nt = nt;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public void setSvm(String svm) {
        this.svm = svm;
    }

    /**
     * Lists all thirteen fields, printing unset strings as null, so the whole terminal state
     * appears in one log line.
     */
    @Override
    public String toString() {
        return "TInfo{" +
                "hm='" + hm + '\'' +
                ", ht='" + ht + '\'' +
                ", ov='" + ov + '\'' +
                ", aid='" + aid + '\'' +
                ", ch='" + ch + '\'' +
                ", cid='" + cid + '\'' +
                ", nt=" + nt +
                ", pkg='" + pkg + '\'' +
                ", apv='" + apv + '\'' +
                ", svm='" + svm + '\'' +
                ", ei='" + ei + '\'' +
                ", si='" + si + '\'' +
                ", isn='" + isn + '\'' +
                '}';
    }
}
