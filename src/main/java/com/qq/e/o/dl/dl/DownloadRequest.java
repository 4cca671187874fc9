/*
 * Describes one download, fixed once built: DownloadManager fetches uri and writes to the file
 * named name inside folder.
 */
package com.qq.e.o.dl.dl;

import java.io.File;

/**
 * What to download (uri) and where: the file name in the folder.
 */
public class DownloadRequest {
    private final String uri;
    private final File folder;
    private final String name;

    private DownloadRequest(String uri, File folder, String name) {
        this.uri = uri;
        this.folder = folder;
        this.name = name;
    }

    public File getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    /**
     * build checks nothing, so any value left unset reaches DownloadManager as null.
     */
    public static class Builder {
        private String uri;
        private File folder;
        private String name;

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(uri, folder, name);
        }
    }
}
