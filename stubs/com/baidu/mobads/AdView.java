package com.baidu.mobads;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.json.JSONObject;

import standin.ads.StandInAd;

/**
 * Stand-in for the Baidu ad SDK's AdView (com.baidu.mobads), which can't be had here: a banner view
 * that starts loading when built and answers on the main thread. A placement id that is empty or
 * starts with "nofill" fails (onAdFailed(StandInAd.NO_FILL_MSG)); otherwise it holds the placeholder
 * and reports ready and switch (a creative is in), then its show the first time it is about to be
 * drawn while shown on screen. A tap on the placeholder is a click, its close control a close.
 * setAppSid only keeps the id.
 */
public class AdView extends FrameLayout {
    public static String appSid;

    private final String adPlaceId;
    private AdViewListener listener;
    private boolean shown;
    private boolean destroyed;
    private final ViewTreeObserver.OnPreDrawListener exposure = () -> {
        reportShow();
        return true;
    };

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
        StandInAd.answer(this::answer);
    }

    public static void setAppSid(Context context, String appSid) {
        AdView.appSid = appSid;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    private void answer() {
        if (destroyed || listener == null) {
            return;
        }
        if (StandInAd.noFill(adPlaceId)) {
            listener.onAdFailed(StandInAd.NO_FILL_MSG);
            return;
        }
        addView(StandInAd.view(getContext(), () -> {
            if (!destroyed) {
                listener.onAdClick(new JSONObject());
            }
        }, () -> {
            if (!destroyed) {
                listener.onAdClose(new JSONObject());
            }
        }));
        listener.onAdReady(this);
        listener.onAdSwitch();
        getViewTreeObserver().addOnPreDrawListener(exposure);
    }

    private void reportShow() {
        if (!shown && !destroyed && isShown()) {
            shown = true;
            getViewTreeObserver().removeOnPreDrawListener(exposure);
            listener.onAdShow(new JSONObject());
        }
    }
}
