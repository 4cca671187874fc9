package com.qq.e.o.game.interfaces;

import com.qq.e.o.ads.v2.error.AdError;

/**
 * Fullscreen video callbacks of the old H5 game bridge: shown, failed, clicked and closed.
 */
public interface HXADInterfaceFullscreen {

    /**
     * Called when the fullscreen ad is shown; onADClosed follows when it is dismissed.
     */
    void onSuccess();

    /**
     * The numeric errorCode comes alongside the AdError; handlers receive both.
     */
    void onFailed(int errorCode, AdError error);

    void onClicked();

    void onADClosed();
}
