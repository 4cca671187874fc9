package com.qq.e.ads.nativ;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.AppDownload;
import com.qq.e.comm.DownloadConfirmListener;

import standin.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's NativeExpressADView (com.qq.e.ads.nativ), which can't be
 * had here: a loaded ad's view. render() puts the placeholder in it (onRenderSuccess); it reports
 * its exposure once rendered and on screen, a tap as a click (then the app download) and its close
 * control as a close.
 */
public class NativeExpressADView extends FrameLayout {
    private final Activity activity;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData boundData = new AdData();
    private NativeExpressMediaListener mediaListener;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean rendered;
    private boolean exposed;
    private boolean destroyed;

    NativeExpressADView(Activity activity, NativeExpressAD.NativeExpressADListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    public void render() {
        if (destroyed || rendered) {
            return;
        }
        rendered = true;
        addView(StandInAd.view(activity, () -> {
            listener.onADClicked(this);
            AppDownload.start(activity, downloadConfirmListener);
        }, () -> listener.onADClosed(this)));
        listener.onRenderSuccess(this);
        exposeIfShown();
    }

    public boolean isValid() {
        return !destroyed;
    }

    public AdData getBoundData() {
        return boundData;
    }

    /** Kept for a video ad; the stand-in's image ads have no video events. */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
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
        if (rendered && !destroyed && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }
}
