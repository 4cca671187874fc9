/*
 * Holds the state of one app download, filled through setters and read back for its name, address,
 * package and progress. Being Serializable, its stored form depends on these field names and
 * types.
 */
package com.qq.e.o.data.model;

import java.io.Serializable;

/**
 * An app being downloaded: its address, file name, the package found in the file, and its
 * status (106 new, 1 connecting, 3 downloading, 4 paused, 5 failed, 6 done, 0 cancelled) with
 * progress.
 */
public class AppInfo implements Serializable {
    /**
     * Set through setId but never read here; it appears only in toString.
     */
    private String id;
    private String name;
    private String url;
    private String packageName;
    /**
     * Stored as given; no check keeps it within the listed status codes.
     */
    private int status;
    private int progress;
    /**
     * Kept as text exactly as the caller formats it; nothing here parses it.
     */
    private String downloadPerSize;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }

    public String getUrl() {
        return url;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints all seven fields, unset strings as null, for logging.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", packageName='" + packageName + '\'' +
                ", status=" + status +
                ", progress=" + progress +
                ", downloadPerSize='" + downloadPerSize + '\'' +
                '}';
    }
}
