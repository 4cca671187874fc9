package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.ads.StandInAd;

/**
 * Stand-in for the OneWay ad SDK's OWSplashAd (mobi.oneway.export.Ad), which can't be had here:
 * loads a splash or finds no fill (the time limit in ms is recorded; the stand-in answers at once),
 * shows it in the given container and finishes after StandInAd.SPLASH_MILLIS or when skipped (the
 * close control). Nothing is reported after destory().
 */
public class OWSplashAd {
    private final Activity activity;
    private final String placementId;
    private final OWSplashAdListener listener;
    public final int timeoutMillis;
    private boolean finished;
    private boolean destroyed;

    public OWSplashAd(Activity activity, String placementId, OWSplashAdListener listener, int timeoutMillis) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    public void loadSplashAd() {
        StandInAd.answer(() -> {
            if (destroyed) {
                return;
            }
            if (StandInAd.noFill(placementId)) {
                listener.onAdError(OnewaySdkError.NO_FILL, StandInAd.NO_FILL_MSG);
                return;
            }
            listener.onAdReady();
        });
    }

    public void showSplashAd(ViewGroup container) {
        View view = StandInAd.view(activity, () -> {
            if (!destroyed) {
                listener.onAdClick();
            }
        }, this::finish);
        container.addView(view);
        listener.onAdShow();
        StandInAd.later(StandInAd.SPLASH_MILLIS, this::finish);
    }

    private void finish() {
        if (finished || destroyed) {
            return;
        }
        finished = true;
        listener.onAdFinish();
    }

    public void destory() {
        destroyed = true;
    }
}
