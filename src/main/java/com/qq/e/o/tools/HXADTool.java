package com.qq.e.o.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image fetching for the SDK's own views.
 */
public class HXADTool {

    /**
     * Fetches the image at url in the background and hands it to cb on the main thread; cb gets
     * null when the image can't be fetched or decoded.
     */
    public static void getURLImageBitmapAsync(Context context, String url, Task.InterfaceIMG cb) {
        // RunUtil's cached pool gives each concurrent fetch its own thread.
        RunUtil.get().execute(new Task(url, cb));
    }

    /** One image fetch. */
    public static class Task implements Runnable {
        private final String url;
        private final InterfaceIMG cb;

        public interface InterfaceIMG {
            void result(Bitmap bitmap);
        }

        Task(String url, InterfaceIMG cb) {
            this.url = url;
            this.cb = cb;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The connect and read limits apply separately, so a failing fetch can take over
                // 15 s before cb gets null.
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(15 * 1000);
                try (InputStream in = connection.getInputStream()) {
                    // decodeStream returns null for data it can't decode, and cb receives that
                    // null.
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // The connection is released even when opening the stream or decoding fails.
                    connection.disconnect();
                }
            } catch (Exception e) {
                ILog.e("image " + url + ": " + e);
            }
            final Bitmap result = bitmap;
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // cb is called exactly once per fetch, success or not, and a null cb would
                    // throw on the main thread.
                    cb.result(result);
                }
            });
        }
    }
}
