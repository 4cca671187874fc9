package mobi.oneway.export.Ad;

import android.app.Activity;
import android.app.Dialog;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.ads.StandInAd;

/**
 * Stand-in for the OneWay ad SDK's OWInterstitialAd (mobi.oneway.export.Ad), which can't be had here:
 * loads an interstitial video or finds no fill, shows it full screen and plays it out after
 * StandInAd.VIDEO_MILLIS (finish COMPLETED); closed before that, it finishes SKIPPED. Nothing is
 * reported after destory().
 */
public class OWInterstitialAd {
    private final String placementId;
    private final OWInterstitialAdListener listener;
    private boolean ready;
    private boolean playedOut;
    private boolean closed;
    private boolean destroyed;
    private Dialog dialog;

    public OWInterstitialAd(Activity activity, String placementId, OWInterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        StandInAd.answer(() -> {
            if (destroyed) {
                return;
            }
            if (StandInAd.noFill(placementId)) {
                listener.onSdkError(OnewaySdkError.NO_FILL, StandInAd.NO_FILL_MSG);
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    /** Shows a loaded ad once; without one it does nothing. */
    public void show(Activity activity) {
        if (!isReady()) {
            return;
        }
        ready = false;
        dialog = StandInAd.showFullScreen(activity, () -> {
            if (!destroyed) {
                listener.onAdClick(placementId);
            }
        }, () -> {
            closed = true;
            if (destroyed) {
                return;
            }
            OnewayAdCloseType type = playedOut ? OnewayAdCloseType.COMPLETED : OnewayAdCloseType.SKIPPED;
            if (!playedOut) {
                listener.onAdFinish(placementId, type, "");
            }
            listener.onAdClose(placementId, type);
        });
        listener.onAdShow(placementId);
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (closed || destroyed) {
                return;
            }
            playedOut = true;
            listener.onAdFinish(placementId, OnewayAdCloseType.COMPLETED, "");
        });
    }

    public void destory() {
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
