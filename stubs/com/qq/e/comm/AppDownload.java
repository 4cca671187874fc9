package com.qq.e.comm;

import android.app.Activity;
import android.widget.Toast;

/**
 * The GDT stand-in's own app-download step (not an SDK type): every stand-in ad is an app ad, so a
 * click starts a download, which shows a "Downloading" toast. A download-confirm listener, if one
 * was set on the ad, is asked first.
 */
public final class AppDownload {
    public static final String DOWNLOADING = "Downloading";

    private AppDownload() {
    }

    public static void start(Activity activity, DownloadConfirmListener confirm) {
        if (confirm == null) {
            download(activity);
            return;
        }
        confirm.onDownloadConfirm(activity, new DownloadConfirmListener.Callback() {
            @Override
            public void onConfirm() {
                download(activity);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private static void download(Activity activity) {
        Toast.makeText(activity, DOWNLOADING, Toast.LENGTH_SHORT).show();
    }
}
