package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.view.View;

/**
 * Stand-in for the GroMore ad SDK's GMNativeExpressAdListener
 * (com.bytedance.msdk.api.v2.ad.nativeAd), which can't be had here: what a native express ad tells.
 */
public interface GMNativeExpressAdListener {
    void onAdClick();

    void onAdShow();

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(float width, float height);
}
