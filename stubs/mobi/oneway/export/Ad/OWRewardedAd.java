package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;

/**
 * Stand-in for the OneWay ad SDK's OWRewardedAd (mobi.oneway.export.Ad), which can't be had here:
 * loads a rewarded video or finds no fill, shows it full screen and plays it out after
 * StandInAd.VIDEO_MILLIS (finish COMPLETED); closed before that, it finishes SKIPPED. Nothing is
 * reported after destory(). Its work is StandInFullScreenAd's.
 */
public class OWRewardedAd extends StandInFullScreenAd {
    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        super(placementId, listener, true);
    }
}
