package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;

import standin.ads.StandInAd;

/**
 * Stand-in for the Kuaishou ad SDK's KsFeedAd (com.kwad.sdk.api), which can't be had here: its view
 * is the placeholder; the first time that view is attached to a window the ad reports its show, a
 * tap on it a click, its close control a dislike.
 */
public class KsFeedAd {
    private AdInteractionListener listener;
    private KsAdVideoPlayConfig videoPlayConfig;
    private View view;
    private boolean shown;

    KsFeedAd() {
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig videoPlayConfig) {
        this.videoPlayConfig = videoPlayConfig;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Activity activity) {
        if (view == null) {
            view = StandInAd.view(activity, () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }, () -> {
                if (listener != null) {
                    listener.onDislikeClicked();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown && listener != null) {
                        shown = true;
                        listener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
