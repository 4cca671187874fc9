package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Stand-in for the OneWay ad SDK's OWSplashAdListener (mobi.oneway.export.AdListener), which can't
 * be had here: what a splash reports.
 */
public interface OWSplashAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdFinish();

    void onAdError(OnewaySdkError error, String message);
}
