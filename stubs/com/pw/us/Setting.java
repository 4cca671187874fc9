package com.pw.us;

import android.app.Activity;

/**
 * Stand-in for the PLB ad SDK's Setting (com.pw.us), which can't be had here: one ad request, the
 * activity, the ad type (2 interstitial, 3 reward, 5 splash), the placement id and the listener.
 */
public class Setting {
    private final Activity activity;
    private final int adType;
    private final String posId;
    private final IAdListener listener;

    public Setting(Activity activity, int adType, String posId, IAdListener listener) {
        this.activity = activity;
        this.adType = adType;
        this.posId = posId;
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPosId() {
        return posId;
    }

    public IAdListener getListener() {
        return listener;
    }
}
