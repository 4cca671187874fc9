package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.ads.StandInAdView;

/**
 * Stand-in for the Tencent GDT ad SDK's NativeExpressADView (com.qq.e.ads.nativ), which can't be
 * had here: a loaded ad's view. render() puts the placeholder in it (onRenderSuccess); it reports
 * its exposure once rendered and on screen, a tap as a click (then the app download) and its close
 * control as a close. What it shares with UnifiedBannerView is StandInAdView's.
 */
public class NativeExpressADView extends StandInAdView {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData boundData = new AdData();
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Activity activity, NativeExpressAD.NativeExpressADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void render() {
        if (isDestroyed() || hasPlaceholder()) {
            return;
        }
        showPlaceholder(() -> listener.onADClicked(this), () -> listener.onADClosed(this));
        listener.onRenderSuccess(this);
        exposeIfShown();
    }

    public boolean isValid() {
        return !isDestroyed();
    }

    public AdData getBoundData() {
        return boundData;
    }

    /** Kept for a video ad; the stand-in's image ads have no video events. */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    protected void reportExposure() {
        listener.onADExposure(this);
    }
}
