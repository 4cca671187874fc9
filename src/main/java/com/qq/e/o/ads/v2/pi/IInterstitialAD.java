/*
 * Interstitial ad operations: showing, closing and releasing an ad.
 */
package com.qq.e.o.ads.v2.pi;

public interface IInterstitialAD {
    void showAD();

    void closeAD();

    void destroy();
}
