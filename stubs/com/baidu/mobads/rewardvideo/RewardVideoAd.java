package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;

import standin.ads.StandInAd;

/**
 * Stand-in for the Baidu ad SDK's RewardVideoAd (com.baidu.mobads.rewardvideo), which can't be had
 * here: a load answers on the main thread, failing (onAdFailed(StandInAd.NO_FILL_MSG)) for a
 * placement id that is empty or starts with "nofill", else reporting the video downloaded (ready). A
 * ready ad shows the placeholder full screen once and plays for StandInAd.VIDEO_MILLIS, then reports
 * the play's completion; its close control closes it, giving the share of the video played (0 to 1).
 * The last flag is only kept. The listener is implemented without @Override.
 */
public class RewardVideoAd {
    public final boolean flag;
    private final Activity activity;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean ready;
    private boolean ended;
    private Dialog dialog;

    public RewardVideoAd(Activity activity, String adPlaceId, RewardVideoAdListener listener, boolean flag) {
        this.activity = activity;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
        this.flag = flag;
    }

    public void load() {
        StandInAd.answer(() -> {
            if (StandInAd.noFill(adPlaceId)) {
                listener.onAdFailed(StandInAd.NO_FILL_MSG);
                return;
            }
            ready = true;
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        long start = SystemClock.uptimeMillis();
        dialog = StandInAd.showFullScreen(activity, listener::onAdClick, () -> {
            float played = (SystemClock.uptimeMillis() - start) / (float) StandInAd.VIDEO_MILLIS;
            listener.onAdClose(ended ? 1f : Math.min(1f, played));
        });
        listener.onAdShow();
        StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
            if (dialog.isShowing()) {
                ended = true;
                listener.playCompletion();
            }
        });
    }

    public interface RewardVideoAdListener {
        void onAdClick();

        void onAdClose(float playScale);

        void onAdShow();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
