package com.qq.e.o.minigame.data.model;

/**
 * The ad type (glat) configured for an ad place of the game list (glal, see HXADGameH5.AD_POS).
 */
public class Glas {
    private int glal;
    /**
     * A plain pair, so finding the type for a place means scanning the list in GameHomeResp.
     */
    private int glat;

    public int getGlal() {
        return glal;
    }

    public int getGlat() {
        return glat;
    }
}
