package mobi.oneway.export.Ad;

import android.app.Activity;
import android.app.Dialog;

import mobi.oneway.export.AdListener.StandInFullScreenAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.ads.StandInAd;

/**
 * Not a type of the OneWay ad SDK: the full-screen ad that its stand-in OWInterstitialAd,
 * OWRewardedAd (videos) and OWInterstitialImageAd (an image) share. It loads or finds no fill and
 * shows full screen. A video plays out after StandInAd.VIDEO_MILLIS (finish COMPLETED); closed
 * before that, it finishes SKIPPED. An image is over when it is closed (finish and close, both
 * COMPLETED). Nothing is reported after destory().
 */
abstract class StandInFullScreenAd {
    private final String placementId;
    private final StandInFullScreenAdListener listener;
    private final boolean video;
    private boolean ready;
    private boolean playedOut;
    private boolean closed;
    private boolean destroyed;
    private Dialog dialog;

    StandInFullScreenAd(String placementId, StandInFullScreenAdListener listener, boolean video) {
        this.placementId = placementId;
        this.listener = listener;
        this.video = video;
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
            OnewayAdCloseType type = playedOut || !video ? OnewayAdCloseType.COMPLETED : OnewayAdCloseType.SKIPPED;
            if (!playedOut) {
                listener.onAdFinish(placementId, type, "");
            }
            listener.onAdClose(placementId, type);
        });
        listener.onAdShow(placementId);
        if (video) {
            StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
                if (closed || destroyed) {
                    return;
                }
                playedOut = true;
                listener.onAdFinish(placementId, OnewayAdCloseType.COMPLETED, "");
            });
        }
    }

    public void destory() {
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
