package com.qq.e.o.dl.dl;

/**
 * The steps of one download, called on the main thread: started, connecting, connected (size and
 * whether the server takes ranges), progress, then completed, paused, cancelled or failed.
 */
public interface CallBack {
    void onStarted();

    void onConnecting();

    /**
     * From DownloadManager, total is -1 when the length is unknown, and isRangeSupport is true
     * only on a 206.
     */
    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
