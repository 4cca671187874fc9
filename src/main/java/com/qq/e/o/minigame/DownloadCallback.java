package com.qq.e.o.minigame;

import android.content.Intent;

import com.qq.e.o.data.model.AppInfo;

class DownloadCallback implements HXDownloadService.DownloadListener {
    final DownloadConnection connection;

    DownloadCallback(DownloadConnection connection) {
        this.connection = connection;
    }

    /**
     * For each finished download, records its package (also under its link), broadcasts
     * ACTION_DOWNLOAD_COMPLETE with the app name under DOWNLOAD_KEY, then stops the service.
     */
    @Override
    public void onResult(Object result) {
        AppInfo info = (AppInfo) result;

        AppDownloadManager.lastInstalledPackage = info.getPackageName();
        AppDownloadManager.installedPackages.put(info.getUrl(), info.getPackageName());
        Intent intent = new Intent();
        intent.setAction("ACTION_DOWNLOAD_COMPLETE");
        intent.putExtra("DOWNLOAD_KEY", info.getName());
        connection.context.sendBroadcast(intent);

        connection.manager.stopDownloadService(connection.context);
    }
}
