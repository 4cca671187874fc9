package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Stand-in for the OneWay ad SDK's OWInterstitialImageAdListener (mobi.oneway.export.AdListener), which can't be
 * had here: what an image interstitial reports, each with its placement id.
 */
public interface OWInterstitialImageAdListener {
    void onAdReady();

    void onAdShow(String placementId);

    void onAdClose(String placementId, OnewayAdCloseType type);

    void onAdFinish(String placementId, OnewayAdCloseType type, String message);

    void onAdClick(String placementId);

    void onSdkError(OnewaySdkError error, String message);
}
