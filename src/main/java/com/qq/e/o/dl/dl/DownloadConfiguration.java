package com.qq.e.o.dl.dl;

/**
 * The downloader's threads: at most maxThreadNum at once, and threadNum parts per download where
 * the server takes ranges.
 */
public class DownloadConfiguration {
    /**
     * maxThreadNum is read once, at the first init; threadNum is read on each download. A value
     * below 1 counts as 1.
     */
    private int maxThreadNum = 10;
    private int threadNum = 3;

    public int getMaxThreadNum() {
        return maxThreadNum;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
}
