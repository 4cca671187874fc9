package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;

import java.util.function.Consumer;

import standin.ads.StandInAd;

/**
 * Not a type of the GroMore ad SDK: the full-screen video that its stand-in GMFullVideoAd and
 * GMRewardAd share, with listener L. A filled load is ready to show once; a show puts the
 * placeholder full screen, which plays out after StandInAd.VIDEO_MILLIS; a tap is a click, its
 * close control a close, a skip before the end. The listener is told only while one is set, and
 * nothing of a load after destroy().
 */
public abstract class StandInVideoAd<L> {
    private final String adUnitId;
    private L listener;
    private boolean ready;
    private boolean shown;
    private boolean played;
    private boolean destroyed;

    protected StandInVideoAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads: onLoad once filled (then ready), onFail when not. */
    protected void load(Runnable onLoad, Consumer<AdError> onFail) {
        StandInLoad.answer(adUnitId, () -> {
            if (!destroyed) {
                ready = true;
                onLoad.run();
            }
        }, error -> {
            if (!destroyed) {
                onFail.accept(error);
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    protected void setListener(L listener) {
        this.listener = listener;
    }

    /**
     * Shows the placeholder full screen and tells the listener onShow; then onClick on a tap,
     * onSkip (before the end) and onClose on its close control, onPlayedOut at the end.
     */
    protected void show(Activity activity, Consumer<L> onShow, Consumer<L> onClick, Consumer<L> onSkip,
            Consumer<L> onClose, Consumer<L> onPlayedOut) {
        ready = false;
        shown = true;
        Dialog dialog = StandInAd.showFullScreen(activity, () -> tell(onClick), () -> tell(listener -> {
            if (!played) {
                onSkip.accept(listener);
            }
            onClose.accept(listener);
        }));
        tell(onShow);
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (dialog.isShowing() && !destroyed) {
                played = true;
                tell(onPlayedOut);
            }
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return shown ? new GMAdEcpmInfo(StandInLoad.PRE_ECPM) : null;
    }

    public void destroy() {
        destroyed = true;
    }

    private void tell(Consumer<L> call) {
        if (listener != null) {
            call.accept(listener);
        }
    }
}
