package com.qq.e.o.ads.v2.download;

import android.app.AlertDialog;

import com.qq.e.comm.DownloadConfirmListener;

/**
 * The download confirmation the GDT delegates hand to the GDT SDK when the config asks for it
 * (HXADConfig.isDownloadConfirm()): before an ad's app download, the user is asked whether to go
 * on, and the answer goes back to the SDK.
 */
public final class DownloadConfirmHelper {

    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = (activity, callback) ->
            new AlertDialog.Builder(activity)
                    .setMessage("download?")
                    .setPositiveButton("confirm", (dialog, which) -> callback.onConfirm())
                    .setNegativeButton("cancel", (dialog, which) -> callback.onCancel())
                    .setOnCancelListener(dialog -> callback.onCancel())
                    .show();

    private DownloadConfirmHelper() {
    }
}
