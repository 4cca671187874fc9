package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.AppDownload;
import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import standin.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's UnifiedBannerView (com.qq.e.ads.banner2), which can't be
 * had here: a view that loads a banner into itself (onADReceive, or onNoAD for a "nofill"
 * placement), reports its exposure once it is both loaded and on screen, a tap as a click (then
 * the app download) and its close control as a close.
 */
public class UnifiedBannerView extends FrameLayout {
    private final Activity activity;
    private final String posId;
    private final UnifiedBannerADListener listener;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean loaded;
    private boolean exposed;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInAd.answer(() -> {
            if (destroyed) {
                return;
            }
            if (StandInAd.noFill(posId)) {
                listener.onNoAD(new AdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG));
                return;
            }
            removeAllViews();
            addView(StandInAd.view(activity, () -> {
                listener.onADClicked();
                AppDownload.start(activity, downloadConfirmListener);
            }, listener::onADClosed));
            loaded = true;
            listener.onADReceive();
            exposeIfShown();
        });
    }

    public boolean isValid() {
        return loaded && !destroyed;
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

    private void exposeIfShown() {
        if (loaded && !destroyed && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }
}
