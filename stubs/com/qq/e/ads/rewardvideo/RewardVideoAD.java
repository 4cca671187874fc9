package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.AppDownload;
import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's RewardVideoAD (com.qq.e.ads.rewardvideo), which can't be
 * had here: loadAD answers onADLoad and onVideoCached (onError for a "nofill" placement); a valid
 * ad shows once, full screen, and, unless closed first, plays out after StandInAd.VIDEO_MILLIS
 * (onVideoComplete, then onReward with the placement id under "posId"). A tap is a click (then the
 * app download); the close control closes it.
 */
public class RewardVideoAD {
    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean loaded;
    private boolean shown;
    private Dialog dialog;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInAd.answer(() -> {
            if (StandInAd.noFill(posId)) {
                listener.onError(new AdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public void showAD(Activity showActivity) {
        if (!isValid()) {
            return;
        }
        shown = true;
        dialog = StandInAd.showFullScreen(showActivity, () -> {
            listener.onADClick();
            AppDownload.start(showActivity, downloadConfirmListener);
        }, () -> {
            dialog = null;
            listener.onADClose();
        });
        listener.onADShow();
        listener.onADExpose();
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (dialog != null) {
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("posId", posId);
                listener.onReward(reward);
            }
        });
    }
}
