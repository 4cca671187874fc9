package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.AppDownload;
import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import standin.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's SplashAD (com.qq.e.ads.splash), which can't be had here.
 * fetchAndShowIn answers onADLoaded (onNoAD for a "nofill" placement), then shows the placeholder
 * in the given container (onADPresent, onADExposure) and counts StandInAd.SPLASH_MILLIS down with
 * onADTick each second, down to 0, then onADDismissed. The close control is a skip: the countdown
 * stops and onADDismissed comes at once. A tap is a click (then the app download).
 */
public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean dismissed;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        // Kept but never read. The SDK's SplashAD takes fetchDelay as its fetch time limit; this
        // stub answers with no limit at all.
        this.fetchDelay = fetchDelay;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        StandInAd.answer(() -> {
            if (StandInAd.noFill(posId)) {
                listener.onNoAD(new AdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG));
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            container.addView(StandInAd.view(activity, () -> {
                listener.onADClicked();
                AppDownload.start(activity, downloadConfirmListener);
            }, this::dismiss));
            listener.onADPresent();
            listener.onADExposure();
            tick(StandInAd.SPLASH_MILLIS);
        });
    }

    private void tick(long millisLeft) {
        if (dismissed) {
            return;
        }
        listener.onADTick(millisLeft);
        if (millisLeft <= 0) {
            dismiss();
        } else {
            StandInAd.later(Math.min(1000, millisLeft), () -> tick(millisLeft - Math.min(1000, millisLeft)));
        }
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
