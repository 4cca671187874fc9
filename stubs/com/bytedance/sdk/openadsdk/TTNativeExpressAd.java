package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.ads.StandInAd;

/**
 * Stand-in for the Pangle ad SDK's TTNativeExpressAd (com.bytedance.sdk.openadsdk), which can't be
 * had here: a banner or native ad whose view is the StandInAd placeholder. render() answers on the
 * main thread; the ad is shown once it is rendered and its view is on screen. A tap is a click; the
 * close control is a dislike choice when a dislike callback is set, a dismiss otherwise.
 */
public class TTNativeExpressAd {
    /** The interaction type of the stand-in's ads: they open a page, not a download. */
    private static final int INTERACTION_TYPE = 3;

    private final AdSlot slot;
    private final FrameLayout view;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private int slideIntervalTime;
    private boolean rendered;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = StandInAd.view(context, this::click, this::close);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                showIfReady();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdDismiss();

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setSlideIntervalTime(int millis) {
        this.slideIntervalTime = millis;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        StandInAd.answer(() -> {
            if (destroyed) {
                return;
            }
            rendered = true;
            if (listener != null) {
                listener.onRenderSuccess(view, slot.expressViewWidth, slot.expressViewHeight);
            }
            showIfReady();
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private void showIfReady() {
        if (rendered && !shown && !destroyed && view.isAttachedToWindow()) {
            shown = true;
            if (listener != null) {
                listener.onAdShow(view, INTERACTION_TYPE);
            }
        }
    }

    private void click() {
        if (!destroyed && listener != null) {
            listener.onAdClicked(view, INTERACTION_TYPE);
        }
    }

    private void close() {
        if (destroyed) {
            return;
        }
        if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, "close", false);
        } else if (listener != null) {
            listener.onAdDismiss();
        }
    }
}
