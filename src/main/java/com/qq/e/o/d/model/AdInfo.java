package com.qq.e.o.d.model;

/**
 * One ad network entry of a position: the network (sdt), its app id, its placement id and, for
 * networks that need one, an app key.
 */
public class AdInfo {
    /**
     * There are no setters, so these fields can only be filled reflectively, under these exact
     * names.
     */
    private int sdt;
    private String ai;
    private String adpi;
    private String ak;

    public String getAdpi() {
        return adpi;
    }

    public String getAi() {
        return ai;
    }

    public String getAk() {
        return ak;
    }

    public int getSdt() {
        return sdt;
    }

    @Override
    public String toString() {
        return "AdInfo{" +
                "sdt=" + sdt +
                ", ai='" + ai + '\'' +
                ", adpi='" + adpi + '\'' +
                ", ak='" + ak + '\'' +
                '}';
    }
}
