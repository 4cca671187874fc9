package com.qq.e.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.AppDownload;
import com.qq.e.comm.DownloadConfirmListener;

import standin.ads.StandInAd;

/**
 * Not a type of the Tencent GDT ad SDK: the ad view that its stand-in UnifiedBannerView and
 * NativeExpressADView share. Once it holds the placeholder, it reports its exposure
 * (reportExposure) when it is also on screen, once and not after destroy(); a tap on the
 * placeholder is a click, then the app download.
 */
public abstract class StandInAdView extends FrameLayout {
    private final Activity activity;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean placeholder;
    private boolean exposed;
    private boolean destroyed;

    protected StandInAdView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Puts the placeholder in: a tap on it is onClick, then the app download; its close control onClose. */
    protected void showPlaceholder(Runnable onClick, Runnable onClose) {
        addView(StandInAd.view(activity, () -> {
            onClick.run();
            AppDownload.start(activity, downloadConfirmListener);
        }, onClose));
        placeholder = true;
    }

    protected boolean hasPlaceholder() {
        return placeholder;
    }

    protected boolean isDestroyed() {
        return destroyed;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    protected void exposeIfShown() {
        if (placeholder && !destroyed && !exposed && isAttachedToWindow()) {
            exposed = true;
            reportExposure();
        }
    }

    protected abstract void reportExposure();
}
