package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;

/**
 * Stand-in for the OneWay ad SDK's OWInterstitialAd (mobi.oneway.export.Ad), which can't be had here:
 * loads an interstitial video or finds no fill, shows it full screen and plays it out after
 * StandInAd.VIDEO_MILLIS (finish COMPLETED); closed before that, it finishes SKIPPED. Nothing is
 * reported after destory(). Its work is StandInFullScreenAd's.
 */
public class OWInterstitialAd extends StandInFullScreenAd {
    public OWInterstitialAd(Activity activity, String placementId, OWInterstitialAdListener listener) {
        super(placementId, listener, true);
    }
}
