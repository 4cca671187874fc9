/*
 * Plain model of public fields: an ad id, layout numbers, and preload and remove flags.
 */
package com.lt.plugin.hx.model;

import com.lt.plugin.IPluginModel;

public class BannerParams  implements IPluginModel {
    public String adId;
    public int style;
    public int width;
    public int height;
    public int top;
    public boolean preloadAD;
    public boolean remove;
}
