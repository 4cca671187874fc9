package com.baidu.mobads;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu ad SDK's AdViewListener (com.baidu.mobads), which can't be had here: a
 * banner's callbacks.
 */
public interface AdViewListener {
    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onAdClose(JSONObject info);
}
