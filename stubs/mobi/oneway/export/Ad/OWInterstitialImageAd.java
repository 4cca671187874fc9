package mobi.oneway.export.Ad;

import android.app.Activity;
import android.app.Dialog;

import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.ads.StandInAd;

/**
 * Stand-in for the OneWay ad SDK's OWInterstitialImageAd (mobi.oneway.export.Ad), which can't be
 * had here: loads an image interstitial or finds no fill, shows it full screen until it is closed
 * (finish and close, both COMPLETED). Nothing is reported after destory().
 */
public class OWInterstitialImageAd {
    private final String placementId;
    private final OWInterstitialImageAdListener listener;
    private boolean ready;
    private boolean destroyed;
    private Dialog dialog;

    public OWInterstitialImageAd(Activity activity, String placementId, OWInterstitialImageAdListener listener) {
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
            if (!destroyed) {
                listener.onAdFinish(placementId, OnewayAdCloseType.COMPLETED, "");
                listener.onAdClose(placementId, OnewayAdCloseType.COMPLETED);
            }
        });
        listener.onAdShow(placementId);
    }

    public void destory() {
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
