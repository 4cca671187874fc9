package com.qq.e.ads.banner2;

import android.app.Activity;

import com.qq.e.ads.StandInAdView;
import com.qq.e.comm.util.AdError;

import standin.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's UnifiedBannerView (com.qq.e.ads.banner2), which can't be
 * had here: a view that loads a banner into itself (onADReceive, or onNoAD for a "nofill"
 * placement), reports its exposure once it is both loaded and on screen, a tap as a click (then
 * the app download) and its close control as a close. What it shares with NativeExpressADView is
 * StandInAdView's.
 */
public class UnifiedBannerView extends StandInAdView {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInAd.answer(() -> {
            if (isDestroyed()) {
                return;
            }
            if (StandInAd.noFill(posId)) {
                listener.onNoAD(new AdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG));
                return;
            }
            removeAllViews();
            showPlaceholder(() -> listener.onADClicked(), listener::onADClosed);
            listener.onADReceive();
            exposeIfShown();
        });
    }

    public boolean isValid() {
        return hasPlaceholder() && !isDestroyed();
    }

    @Override
    protected void reportExposure() {
        listener.onADExposure();
    }
}
