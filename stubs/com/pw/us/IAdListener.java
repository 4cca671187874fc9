package com.pw.us;

/**
 * Stand-in for what the PLB ad SDK's three listeners (com.pw.us) share, which can't be had here;
 * the code doesn't name this type: Setting takes any of them.
 */
public interface IAdListener {
    void onError(String message);

    void onClicked();

    void onShowed();

    void onDownloadStarted(String url);

    void onDownloadFinished(String url, String path);

    void onInstalled(String packageName, String path);
}
