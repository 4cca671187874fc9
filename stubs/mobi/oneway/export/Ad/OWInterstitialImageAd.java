package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;

/**
 * Stand-in for the OneWay ad SDK's OWInterstitialImageAd (mobi.oneway.export.Ad), which can't be
 * had here: loads an image interstitial or finds no fill, shows it full screen until it is closed
 * (finish and close, both COMPLETED). Nothing is reported after destory(). Its work is
 * StandInFullScreenAd's.
 */
public class OWInterstitialImageAd extends StandInFullScreenAd {
    public OWInterstitialImageAd(Activity activity, String placementId, OWInterstitialImageAdListener listener) {
        super(placementId, listener, false);
    }
}
