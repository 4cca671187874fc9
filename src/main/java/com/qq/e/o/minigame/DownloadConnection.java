/*
 * Links the bound HXDownloadService to the download flow. When bound, it sets a DownloadCallback
 * on the service. That callback uses this connection's manager and context to record packages,
 * broadcast completion and stop the service. Disconnection is ignored.
 */
package com.qq.e.o.minigame;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

class DownloadConnection implements ServiceConnection {
    final AppDownloadManager manager;
    final Context context;

    DownloadConnection(AppDownloadManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ((HXDownloadService.DownloadBinder) iBinder).getService().setListener(new DownloadCallback(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

}
