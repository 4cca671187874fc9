package com.qq.e.o.ads.v2.ads.nativ;

import android.view.View;

import com.qq.e.o.ads.v2.error.AdError;

/**
 * desc : 信息流广告回调
 */
public interface NativeADListener {

    void onADClicked();

    void onADClosed();

    void onADPresent();

    void onFailed(int index, AdError error);

    /**
     * Separate from onSuccess, which carries the index and view of the loaded ad.
     */
    void onPreload();

    /**
     * Called by a delegate, with its batch index and the ad's view, when its ad has loaded.
     */
    void onSuccess(int index, View adView);
}
