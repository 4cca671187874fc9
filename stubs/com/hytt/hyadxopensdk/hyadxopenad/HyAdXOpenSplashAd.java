package com.hytt.hyadxopensdk.hyadxopenad;

import android.app.Activity;
import android.view.View;

import com.hytt.hyadxopensdk.interfoot.HyAdXOpenSplashListener;

import standin.ads.StandInAd;

/**
 * Stand-in for the HyAdx ad SDK's HyAdXOpenSplashAd (com.hytt.hyadxopensdk.hyadxopenad), which
 * can't be had here: load hands over the placeholder (a tap is a click, its close a skip); show
 * reports it shown and ends it after StandInAd.SPLASH_MILLIS unless skipped first.
 */
public class HyAdXOpenSplashAd {
    private final Activity activity;
    private final String adId;
    private final HyAdXOpenSplashListener listener;
    private View view;
    private boolean over;

    public HyAdXOpenSplashAd(Activity activity, String adId, int width, int height, HyAdXOpenSplashListener listener) {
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
            view = StandInAd.view(activity, () -> listener.onAdClick(0, "click"), () -> {
                if (!over) {
                    over = true;
                    listener.onAdSkip(0, "skip");
                }
            });
            listener.onAdFill(0, "fill", view);
        });
    }

    public void show() {
        if (view == null) {
            return;
        }
        listener.onAdShow(0, "show");
        StandInAd.later(StandInAd.SPLASH_MILLIS, () -> {
            if (!over) {
                over = true;
                listener.onAdTimeOver(0, "time over");
            }
        });
    }
}
