package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.AppDownload;
import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import standin.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's UnifiedInterstitialAD (com.qq.e.ads.interstitial2), which
 * can't be had here. loadAD loads an image interstitial and loadFullScreenAD a video one
 * (onADReceive, onVideoCached for a video, onRenderSuccess; onNoAD for a "nofill" placement). A
 * valid ad shows once, full screen; a video plays out after StandInAd.VIDEO_MILLIS and tells the
 * media listener. A tap is a click (then the app download); the close control or close() closes it.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private DownloadConfirmListener downloadConfirmListener;
    private VideoOption videoOption;
    private boolean video;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean isVideo) {
        StandInAd.answer(() -> {
            if (destroyed) {
                return;
            }
            if (StandInAd.noFill(posId)) {
                listener.onNoAD(new AdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG));
                return;
            }
            video = isVideo;
            loaded = true;
            listener.onADReceive();
            if (video) {
                listener.onVideoCached();
            }
            listener.onRenderSuccess();
        });
    }

    public boolean isValid() {
        return loaded && !shown && !destroyed;
    }

    public void show() {
        showIn(activity);
    }

    public void showFullScreenAD(Activity activity) {
        showIn(activity);
    }

    private void showIn(Activity showActivity) {
        if (!isValid()) {
            return;
        }
        shown = true;
        dialog = StandInAd.showFullScreen(showActivity, () -> {
            listener.onADClicked();
            AppDownload.start(showActivity, downloadConfirmListener);
        }, this::closed);
        listener.onADOpened();
        listener.onADExposure();
        if (video && mediaListener != null) {
            mediaListener.onVideoStart();
            StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
                if (dialog != null) {
                    mediaListener.onVideoComplete();
                }
            });
        }
    }

    private void closed() {
        dialog = null;
        listener.onADClosed();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            closed();
        }
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
