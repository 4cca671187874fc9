/*
 * Checked exception handed to CallBack.onFailed; the two-argument constructor also keeps the
 * underlying cause, such as an IOException.
 */
package com.qq.e.o.dl.dl;

/**
 * Why a download failed.
 */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
