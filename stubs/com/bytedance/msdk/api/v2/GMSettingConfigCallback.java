package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore ad SDK's GMSettingConfigCallback (com.bytedance.msdk.api.v2), which
 * can't be had here: told once the app's settings have loaded.
 */
public interface GMSettingConfigCallback {
    void configLoad();
}
