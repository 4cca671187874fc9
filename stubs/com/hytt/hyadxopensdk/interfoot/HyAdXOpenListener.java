package com.hytt.hyadxopensdk.interfoot;

import android.view.View;

/**
 * Stand-in for the HyAdx ad SDK's HyAdXOpenListener (com.hytt.hyadxopensdk.interfoot), which can't
 * be had here: the callbacks of an image or a video ad.
 */
public interface HyAdXOpenListener {
    void onAdFill(int code, String msg, View view);

    void onAdShow(int code, String msg);

    void onAdClick(int code, String msg);

    void onAdClose(int code, String msg);

    void onAdFailed(int code, String msg);

    void onVideoPlayStart(int code, String msg);

    void onVideoPlayEnd(int code, String msg);

    void onVideoDownloadSuccess(int code, String msg);

    void onVideoDownloadFailed(int code, String msg);
}
