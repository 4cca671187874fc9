package com.lt.plugin;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app-builder host's PluginUtils (com.lt.plugin), which can't be had here: JSON
 * through Gson (by field name), a map builder, toasts for the messages, dp to px, and the host's
 * downloads (a GET into a folder, answered on the main thread with the file's Uri or an error).
 */
public final class PluginUtils {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PluginUtils() {
    }

    /** null when the text is not JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static MapBuilder newMapBuilder(int capacity) {
        return new MapBuilder(capacity);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int stringRes) {
        toast(context, context.getString(stringRes));
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showNotSupported(Context context) {
        showMessage(context, "Not supported");
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
    }

    public static void download(Context context, final String url, final File dir, final BiCallback<Uri, String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    dir.mkdirs();
                    File file = new File(dir, URLUtil.guessFileName(url, null, null));
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    uri = Uri.fromFile(file);
                } catch (Exception e) {
                    error = e.toString();
                }
                final Uri finalUri = uri;
                final String finalError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(finalUri, finalError);
                    }
                });
            }
        }).start();
    }

    public static class MapBuilder {
        private final Map<String, Object> map;

        MapBuilder(int capacity) {
            map = new LinkedHashMap<>(capacity);
        }

        public MapBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return map;
        }
    }
}
