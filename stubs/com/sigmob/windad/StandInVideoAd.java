package com.sigmob.windad;

import android.app.Activity;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import standin.ads.StandInAd;

/**
 * Not a type of the Sigmob ad SDK: the video ad that its stand-in WindInterstitialAd and
 * WindRewardedVideoAd share, with listener L. It loads a video (load success, then cached) or finds
 * no fill, shows it full screen once and plays it out after StandInAd.VIDEO_MILLIS. Callbacks go
 * to the listener set at the time they fire.
 */
public abstract class StandInVideoAd<L> {
    private L listener;
    private boolean ready;
    private boolean playedOut;
    private boolean closed;

    protected StandInVideoAd() {
    }

    protected void setListener(L listener) {
        this.listener = listener;
    }

    /** Loads the placement: onLoadSuccess, then onPreLoadSuccess, or onLoadError for no fill. */
    protected void load(String placementId, BiConsumer<L, WindAdError> onLoadError, Consumer<L> onLoadSuccess,
            Consumer<L> onPreLoadSuccess) {
        StandInAd.answer(() -> {
            if (StandInAd.noFill(placementId)) {
                tell(listener -> onLoadError.accept(listener, new WindAdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG)));
                return;
            }
            ready = true;
            tell(onLoadSuccess);
            tell(onPreLoadSuccess);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows a loaded ad once (onPlayStart); without one it does nothing. Then onClick on a tap,
     * onClose (with whether it played out) on its close control and onPlayEnd at the end, unless
     * closed before.
     */
    protected void play(Activity activity, Consumer<L> onPlayStart, Consumer<L> onClick,
            BiConsumer<L, Boolean> onClose, Consumer<L> onPlayEnd) {
        if (!ready) {
            return;
        }
        ready = false;
        StandInAd.showFullScreen(activity, () -> tell(onClick), () -> {
            closed = true;
            tell(listener -> onClose.accept(listener, playedOut));
        });
        tell(onPlayStart);
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (closed) {
                return;
            }
            playedOut = true;
            tell(onPlayEnd);
        });
    }

    private void tell(Consumer<L> call) {
        if (listener != null) {
            call.accept(listener);
        }
    }
}
