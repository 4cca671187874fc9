package com.qq.e.o.game.interfaces;

import com.qq.e.o.ads.v2.error.AdError;

/**
 * Ad callbacks of the old H5 game bridge for banner and interstitial ads: shown, failed, clicked
 * and closed.
 */
public interface HXADInterfaceInsert {

    /**
     * The same callback set serves both banner and interstitial ads.
     */
    void onSuccess();

    /**
     * The numeric code is passed separately from the AdError object.
     */
    void onFailed(int errorCode, AdError error);

    void onClicked();

    void onADClosed();
}
