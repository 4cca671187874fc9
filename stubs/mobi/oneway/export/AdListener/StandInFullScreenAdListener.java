package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Not a type of the OneWay ad SDK: the methods that its stand-in listeners of full-screen ads
 * (OWInterstitialAdListener, OWInterstitialImageAdListener, OWRewardedAdListener) share, each with
 * its placement id.
 */
public interface StandInFullScreenAdListener {
    void onAdReady();

    void onAdShow(String placementId);

    void onAdClose(String placementId, OnewayAdCloseType type);

    void onAdFinish(String placementId, OnewayAdCloseType type, String message);

    void onAdClick(String placementId);

    void onSdkError(OnewaySdkError error, String message);
}
