/*
 * Callbacks a banner ad sends: presentation, click, close, and per-index success or failure.
 */
package com.qq.e.o.ads.v2.ads.banner;

import com.qq.e.o.ads.v2.error.AdError;

/**
 * desc : Banner 广告回调
 */
public interface BannerADListener {

    void onADClicked();

    void onADClosed();

    void onADPresent();

    void onFailed(int index, AdError error);

    void onSuccess(int index);
}
