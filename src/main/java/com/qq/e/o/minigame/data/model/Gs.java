/*
 * Serializable, so a game can be put into an Intent or a Bundle. Every field has a getter, but
 * only gd, gu, gjs and middleIcon have setters, so only those four can be changed after the game
 * is parsed.
 */
package com.qq.e.o.minigame.data.model;

import java.io.Serializable;

/**
 * One game of the game lists: id, name, page address, script, type, players, description and icons.
 */
public class Gs implements Serializable {
    private int gd;
    private String gn;
    private String gu;
    private String gjs;
    /**
     * A String, while gun is an int.
     */
    private String gt;
    private int gun;
    private String description;
    private String smallIcon;
    private String middleIcon;
    private String bigIcon;
    /**
     * The last of the five icon addresses; only middleIcon can be set.
     */
    private String gifIcon;

    public int getGd() {
        return gd;
    }

    public void setGd(int gd) {
        this.gd = gd;
    }

    public String getGn() {
        return gn;
    }

    public String getGu() {
        return gu;
    }

    public void setGu(String gu) {
        this.gu = gu;
    }

    public String getGjs() {
        return gjs;
    }

    public void setGjs(String gjs) {
        this.gjs = gjs;
    }

    public String getGt() {
        return gt;
    }

    public int getGun() {
        return gun;
    }

    public String getDescription() {
        return description;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getMiddleIcon() {
        return middleIcon;
    }

    public void setMiddleIcon(String middleIcon) {
        this.middleIcon = middleIcon;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public String getGifIcon() {
        return gifIcon;
    }
}
