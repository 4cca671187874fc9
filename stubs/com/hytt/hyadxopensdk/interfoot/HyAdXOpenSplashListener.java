package com.hytt.hyadxopensdk.interfoot;

import android.view.View;

/**
 * Stand-in for the HyAdx ad SDK's HyAdXOpenSplashListener (com.hytt.hyadxopensdk.interfoot), which
 * can't be had here: the callbacks of a splash ad.
 */
public interface HyAdXOpenSplashListener {
    void onAdFill(int code, String msg, View view);

    void onAdShow(int code, String msg);

    void onAdClick(int code, String msg);

    void onAdTimeOver(int code, String msg);

    void onAdSkip(int code, String msg);

    void onAdFailed(int code, String msg);
}
