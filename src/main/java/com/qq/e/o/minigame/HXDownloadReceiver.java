/*
 * Installs a downloaded package when a broadcast with action "ACTION_DOWNLOAD_COMPLETE" arrives.
 * Inside a Runnable handed to RunUtil, it turns the intent's DOWNLOAD_KEY into a file under
 * AppDownloadManager.downloadDir and passes that file to SupportUtil.install.
 */
package com.qq.e.o.minigame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.utils.Utils;
import com.qq.e.o.utils.support.SupportUtil;

import java.io.File;
import java.io.IOException;

public class HXDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        RunUtil.get().execute(new Runnable() {
            @Override
            public void run() {
                if (action.equals("ACTION_DOWNLOAD_COMPLETE")) {
                    String key = intent.getStringExtra("DOWNLOAD_KEY");

                    if (!TextUtils.isEmpty(key)) {
                        File file = Utils.getDownloadFile(AppDownloadManager.downloadDir, key);
                        // Installation happens only when the file exists and resolves under the
                        // download directory; otherwise an error is logged and nothing else
                        // happens.
                        if(file != null && file.exists()
                                && isInsideDir(new File(AppDownloadManager.downloadDir), file)){
                            SupportUtil.install(context, file);
                        }else{

                            ILog.e("download file not exists");
                        }

                    }
                }
            }
        });

    }

    /**
     * Compares canonical paths, so ".." segments or symbolic links cannot lead outside dir while
     * the path still looks inside. The added trailing separator stops a sibling such as
     * /data/dl2/a.apk from matching dir /data/dl, and any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
