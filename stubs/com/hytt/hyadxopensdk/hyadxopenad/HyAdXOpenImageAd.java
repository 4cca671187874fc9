package com.hytt.hyadxopensdk.hyadxopenad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;

import standin.ads.StandInAd;

/**
 * Stand-in for the HyAdx ad SDK's HyAdXOpenImageAd (com.hytt.hyadxopensdk.hyadxopenad), which can't
 * be had here: load hands over the placeholder at the given size (a tap is a click, its close
 * takes it off screen), show reports it shown. The code passes 2, a width, a height and 0, 0; only
 * the size is used here.
 */
public class HyAdXOpenImageAd {
    private final Activity activity;
    private final String adId;
    private final int width;
    private final int height;
    private final HyAdXOpenListener listener;
    private View view;

    public HyAdXOpenImageAd(Activity activity, String adId, int kind, int width, int height, int extra1, int extra2, HyAdXOpenListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    public void load() {
        StandInAd.answer(() -> {
            if (StandInAd.noFill(adId)) {
                listener.onAdFailed(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG);
                return;
            }
            view = StandInAd.view(activity, () -> listener.onAdClick(0, "click"), () -> {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                listener.onAdClose(0, "close");
            });
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            listener.onAdFill(0, "fill", view);
        });
    }

    public void show() {
        if (view != null) {
            listener.onAdShow(0, "show");
        }
    }
}
