/*
 * Lets a caller follow a fullscreen video ad's display lifecycle and learn of its failure.
 */
package com.qq.e.o.minigame.interfaces;

import com.qq.e.o.ads.v2.error.AdError;

public interface GameFullscreenVideoCallback {
    void onADShow();
    void onClicked();
    void onFinished();
    void onADClosed();
    void onFailed(int errCode, AdError error);
}
