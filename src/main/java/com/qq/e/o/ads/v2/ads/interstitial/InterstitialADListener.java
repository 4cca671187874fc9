package com.qq.e.o.ads.v2.ads.interstitial;

import com.qq.e.o.ads.v2.error.AdError;

/**
 * desc : 插屏广告回调
 */
public interface InterstitialADListener {

    /**
     * 广告点击
     */
    void onADClicked();

    /**
     * 广告的关闭
     */
    void onADClosed();

    /**
     * 广告的展示
     */
    void onADPresent();

    /**
     * 广告的接收
     */
    void onADReceive();

    /**
     * 广告的失败
     */
    void onFailed(int code, AdError error);

    /**
     * 广告的成功
     */
    void onSuccess(int code);
}
