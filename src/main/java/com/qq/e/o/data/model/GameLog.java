/*
 * Holds the device, app and channel fields shared by every game report; each request class extends
 * it and adds its own fields, so one object carries both. There are only setters, so values set
 * here leave the object only when the whole request is serialized.
 */
package com.qq.e.o.data.model;

/**
 * Common fields of the game reports, filled by HXGameBaseReport.buildGameLog.
 */
public class GameLog {
    private String hm;
    private String ht;
    private String ov;
    private String ch;
    private String ei;
    private String si;
    /**
     * The only numeric field; it stays 0 when never set, while unset strings stay null.
     */
    private int nt;
    private String pkg;
    private String apv;
    private String svm;
    private String cid;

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
}
