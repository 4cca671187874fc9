/*
 * Holds device and app values filled one by one through setters. Only sw and sh have getters, so
 * the other fields can be read only by field access, as JsonUtil's Gson does when it turns this
 * object into request JSON.
 */
package com.qq.e.o.s.i.u;

/**
 * Terminal info of the ad requests, with screen size and ids; built by simpl TInfoUtil.
 */
public class TerminalInfo {
    /**
     * Gson uses the field names as the JSON keys, so renaming a field changes the request that
     * goes out.
     */
    private String bn;
    private String hm;
    private String ht;
    private String ov;
    /**
     * Int fields left unset stay 0 and are written as 0. String fields left unset stay null, and
     * Gson leaves null fields out of its output by default.
     */
    private int os;
    private int sw;
    private int sh;
    private String ch;
    private String ei;
    private String si;
    private int nt;
    private String mac;
    private String andid;
    private String ua;
    private int dpi;
    private String smd;
    private String pkg;
    private String apnm;
    private String appid;
    private String svm;

    public int getSh() {
        return sh;
    }

    public int getSw() {
        return sw;
    }

    public void setAndid(String andid) {
        this.andid = andid;
    }

    public void setApnm(String apnm) {
        this.apnm = apnm;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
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

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNt(int nt) {
        this.nt = nt;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSh(int sh) {
        this.sh = sh;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public void setSmd(String smd) {
        this.smd = smd;
    }

    public void setSvm(String svm) {
        this.svm = svm;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }
}
