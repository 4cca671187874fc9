package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Stand-in for the OneWay ad SDK's OWRewardedAdListener (mobi.oneway.export.AdListener), which can't be
 * had here: what a rewarded video reports, each with its placement id.
 */
public interface OWRewardedAdListener {
    void onAdReady();

    void onAdShow(String placementId);

    void onAdClose(String placementId, OnewayAdCloseType type);

    void onAdFinish(String placementId, OnewayAdCloseType type, String message);

    void onAdClick(String placementId);

    void onSdkError(OnewaySdkError error, String message);
}
