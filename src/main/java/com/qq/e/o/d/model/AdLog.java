/*
 * Plain bean of twenty String fields and four int fields, with accessors and a toString.
 * AdNewLogReq and AdStatReq extend it. HXADHttpUtil.sendAdNewLogReq passes such an object to
 * HttpUtil.sendReq, where JsonUtil turns it into the request body.
 */
package com.qq.e.o.d.model;

/**
 * No constructor is declared, so the implicit no-arg one leaves every String null and every int 0
 * until a setter runs.
 */
public class AdLog {
    /**
     * String fields; no setter validates, trims or rejects null, so an unset or null value stays
     * null all the way to serialization.
     */
    private String hm;
    private String ht;
    private String ov;
    private String ch;
    private String aid;
    private String apid;
    private String ei;
    private String si;
    /**
     * The int fields nt, ads, act and sdt default to 0, and nothing records whether they were
     * assigned, so 0 cannot be told apart from "never set".
     */
    private int nt;
    private String pkg;
    private String apv;
    private String svm;
    private int ads;
    private int act;
    private int sdt;
    private String cid;
    private String oid;
    private String errc;
    private String idfa;
    private String idfv;
    private String uid;
    private String rna;
    private String rnu;
    private String ext;

    /**
     * Accessors are plain field reads and writes listed alphabetically rather than in field order;
     * subclasses add their own fields without overriding these.
     */
    public int getAct() {
        return act;
    }

    public int getAds() {
        return ads;
    }

    public String getAid() {
        return aid;
    }

    public String getApid() {
        return apid;
    }

    public String getApv() {
        return apv;
    }

    public String getCh() {
        return ch;
    }

    public String getCid() {
        return cid;
    }

    public String getEi() {
        return ei;
    }

    public String getErrc() {
        return errc;
    }

    public String getExt() {
        return ext;
    }

    public String getHm() {
        return hm;
    }

    public String getHt() {
        return ht;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getIdfv() {
        return idfv;
    }

    public int getNt() {
        return nt;
    }

    public String getOid() {
        return oid;
    }

    public String getOv() {
        return ov;
    }

    public String getPkg() {
        return pkg;
    }

    public String getRna() {
        return rna;
    }

    public String getRnu() {
        return rnu;
    }

    public int getSdt() {
        return sdt;
    }

    public String getSi() {
        return si;
    }

    public String getSvm() {
        return svm;
    }

    public String getUid() {
        return uid;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public void setAds(int ads) {
        this.ads = ads;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setApid(String apid) {
        this.apid = apid;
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

    public void setErrc(String errc) {
        this.errc = errc;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setHm(String hm) {
        this.hm = hm;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setNt(int nt) {
        this.nt = nt;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setRna(String rna) {
        this.rna = rna;
    }

    public void setRnu(String rnu) {
        this.rnu = rnu;
    }

    public void setSdt(int sdt) {
        this.sdt = sdt;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public void setSvm(String svm) {
        this.svm = svm;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with strings in single quotes, so a null string
        // prints as 'null' while an int prints bare, e.g. nt=0. Fields added by subclasses, such
        // as ecpm in AdNewLogReq, are not included.
        return "AdLog{" +
                "hm='" + hm + '\'' +
                ", ht='" + ht + '\'' +
                ", ov='" + ov + '\'' +
                ", ch='" + ch + '\'' +
                ", aid='" + aid + '\'' +
                ", apid='" + apid + '\'' +
                ", ei='" + ei + '\'' +
                ", si='" + si + '\'' +
                ", nt=" + nt +
                ", pkg='" + pkg + '\'' +
                ", apv='" + apv + '\'' +
                ", svm='" + svm + '\'' +
                ", ads=" + ads +
                ", act=" + act +
                ", sdt=" + sdt +
                ", cid='" + cid + '\'' +
                ", oid='" + oid + '\'' +
                ", errc='" + errc + '\'' +
                ", idfa='" + idfa + '\'' +
                ", idfv='" + idfv + '\'' +
                ", uid='" + uid + '\'' +
                ", rna='" + rna + '\'' +
                ", rnu='" + rnu + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
