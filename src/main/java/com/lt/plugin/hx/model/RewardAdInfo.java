/*
 * Plain model of public fields describing a rewarded ad, its reward, and a preload flag.
 */
package com.lt.plugin.hx.model;

import com.lt.plugin.IPluginModel;

public class RewardAdInfo implements IPluginModel {
    public String userId;
    public String rewardName;
    public String rewardAmount;
    public String adId;
    public String rewardExtra;
    public boolean preloadAD;
}
