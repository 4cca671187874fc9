/*
 * Plain model holding three string identifiers as public fields, with no logic.
 */
package com.lt.plugin.hx.model;

import com.lt.plugin.IPluginModel;

public class ChannelInfo implements IPluginModel {
    public String appid;
    public String chid;
    public String cpid;
}
