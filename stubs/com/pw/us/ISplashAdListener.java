package com.pw.us;

import android.view.View;

/** Stand-in for the PLB ad SDK's ISplashAdListener (com.pw.us), which can't be had here. */
public interface ISplashAdListener extends IAdListener {
    void onLoaded(View view, Setting setting);

    void onSkip();

    void onTimeOver();
}
