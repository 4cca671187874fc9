package com.qq.e.o.minigame.interfaces;

import android.view.View;

/**
 * A native ad has loaded; its view is ready to be placed.
 */
public interface GameNativeAdCompleteCallback {
    /**
     * The view arrives already loaded, and the receiver only has to add it to a parent.
     */
    void onNativeAdComplete(View view);
}
