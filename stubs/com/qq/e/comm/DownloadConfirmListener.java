package com.qq.e.comm;

import android.app.Activity;

/**
 * Stand-in for the Tencent GDT ad SDK's download-confirm listener, which can't be had here; the
 * code doesn't name it, so the name is plain. Set on an ad with setDownloadConfirmListener, it is
 * asked before the ad's app download goes on, and answers through the callback.
 */
public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, Callback callback);

    /** The answer: the download goes on after onConfirm and is dropped after onCancel. */
    interface Callback {
        void onConfirm();

        void onCancel();
    }
}
