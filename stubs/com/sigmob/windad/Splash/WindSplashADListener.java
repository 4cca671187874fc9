package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

/**
 * Stand-in for the Sigmob ad SDK's WindSplashADListener (com.sigmob.windad.Splash), which can't be
 * had here: what a splash reports.
 */
public interface WindSplashADListener {
    void onSplashAdSuccessPresent();

    void onSplashAdSuccessLoad();

    void onSplashAdFailToLoad(WindAdError error, String placementId);

    void onSplashAdClicked();

    void onSplashClosed();
}
