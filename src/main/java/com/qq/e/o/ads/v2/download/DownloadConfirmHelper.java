package com.qq.e.o.ads.v2.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.DownloadConfirmListener;

/**
 * The download confirmation the GDT delegates hand to the GDT SDK when the config asks for it
 * (HXADConfig.isDownloadConfirm()): before an ad's app download, the user is asked whether to go
 * on, and the answer goes back to the SDK.
 */
public final class DownloadConfirmHelper {

    /**
     * Holds no state, so one shared instance serves every delegate and every download.
     */
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, final Callback callback) {
            // Shows a dialog on the given activity, so it has to run on that activity's UI thread.
            new AlertDialog.Builder(activity)
                    .setMessage("是否下载该应用？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onConfirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.onCancel();
                        }
                    })
                    .show();
        }
    };

    /**
     * Holds only the constant and is never instantiated.
     */
    private DownloadConfirmHelper() {
    }
}
