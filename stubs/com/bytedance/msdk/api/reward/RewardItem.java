package com.bytedance.msdk.api.reward;

/**
 * Stand-in for the GroMore ad SDK's RewardItem (com.bytedance.msdk.api.reward), which can't be had
 * here: the reward a video ad hands its listener when the video has played out; the delegates only
 * receive it.
 */
public class RewardItem {
}
