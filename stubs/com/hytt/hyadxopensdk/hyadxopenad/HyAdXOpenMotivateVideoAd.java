package com.hytt.hyadxopensdk.hyadxopenad;

import android.app.Activity;
import android.app.Dialog;

import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;

import standin.ads.StandInAd;

/**
 * Stand-in for the HyAdx ad SDK's HyAdXOpenMotivateVideoAd (com.hytt.hyadxopensdk.hyadxopenad),
 * which can't be had here: load fills then downloads the video; show plays it full screen, and it
 * ends after StandInAd.VIDEO_MILLIS unless closed first.
 */
public class HyAdXOpenMotivateVideoAd {
    private final Activity activity;
    private final String adId;
    private final HyAdXOpenListener listener;
    private boolean loaded;

    public HyAdXOpenMotivateVideoAd(Activity activity, String adId, HyAdXOpenListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }

    public void load() {
        StandInAd.answer(() -> {
            if (StandInAd.noFill(adId)) {
                listener.onAdFailed(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG);
                return;
            }
            listener.onAdFill(0, "fill", null);
            StandInAd.answer(() -> {
                loaded = true;
                listener.onVideoDownloadSuccess(0, "downloaded");
            });
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        Dialog dialog = StandInAd.showFullScreen(activity, () -> listener.onAdClick(0, "click"), () -> listener.onAdClose(0, "close"));
        listener.onAdShow(0, "show");
        listener.onVideoPlayStart(0, "start");
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (dialog.isShowing()) {
                listener.onVideoPlayEnd(0, "end");
            }
        });
    }
}
