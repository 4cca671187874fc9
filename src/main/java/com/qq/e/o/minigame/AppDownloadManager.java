/*
 * Downloads app packages through HXDownloadService once storage-write permission is granted, and
 * listens for the "ACTION_DOWNLOAD_COMPLETE" broadcast through an HXDownloadReceiver. Constructing
 * a manager registers that receiver, binds the service through a DownloadConnection and sets the
 * shared static downloadDir. A static weak reference tracks the newest instance so that the
 * previous one is released. Callers construct it with a Context and then call requestDownload.
 * requestDownload removes any old file of the same name, asks for permission and, on grant, starts
 * the service with a new AppInfo.
 */
package com.qq.e.o.minigame;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.qq.e.o.data.model.AppInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.support.PermissionActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDownloadManager {
    /**
     * Overwritten by DownloadCallback.onResult with the package name of each finished download; it
     * stays empty until the first result.
     */
    public static String lastInstalledPackage = "";// 记录最后一次下载安装的app
    /**
     * Keyed by download URL, so a second download from the same URL replaces the earlier package
     * name.
     */
    public static final Map<String, String> installedPackages = new HashMap<>();// 记录每个下载链接安装的app
    final private HXDownloadReceiver receiver;
    final private WeakReference<Context> contextRef;
    private final ServiceConnection serviceConnection;

    /**
     * Static, so the Context of the most recently constructed manager decides the directory for
     * every instance.
     */
    public static String downloadDir;
    private static WeakReference<AppDownloadManager> current;// 最新的下载管理


    public AppDownloadManager(Context context) {
        // For example, "<external cache>/HXDOWNLOAD/". The trailing slash lets deleteOldFile
        // append a bare file name.
        downloadDir = context.getExternalCacheDir().getAbsolutePath() + File.separator + "HXDOWNLOAD/";

        receiver = new HXDownloadReceiver();
        this.registerDownloadReceiver(context);
        this.contextRef = new WeakReference<Context>(context);
        // Must be assigned before bindDownloadService, which passes this field. The connection
        // holds this manager and the Context strongly.
        serviceConnection = new DownloadConnection(this, context);
        this.bindDownloadService(context);
        // The manager before lets go of its receiver and service, so that they don't pile up
        // (each receiver would install the file again); the newest keeps them for its download.
        AppDownloadManager before = current == null ? null : current.get();
        if (before != null) {
            before.release();
        }
        current = new WeakReference<>(this);
    }

    /**
     * Uses the Context captured at construction and does nothing once that Context has been
     * collected.
     */
    private void release() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // A destroyed screen's receiver and service were let go by the system already.
        }
    }

    /**
     * Matches the same plain action string that DownloadCallback broadcasts, with the largest int
     * as filter priority.
     */
    private void registerDownloadReceiver(Context context) {
        IntentFilter intent = new IntentFilter();
        intent.addAction("ACTION_DOWNLOAD_COMPLETE");
        intent.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(receiver, intent);
    }

    /**
     * The AppInfo id is the current millisecond time as text, so each call gets a new id.
     */
    public void startDownload(String url, String name) {
        // TextUtils.isEmpty already covers null, so the default name is used for both null and "".
        if (name == null || TextUtils.isEmpty(name)) {
            name = "示例应用";
        }
        Context context = contextRef.get();
        AppInfo info = new AppInfo();
        info.setId(System.currentTimeMillis() + "");
        info.setName(name);
        info.setStatus(106);
        info.setUrl(url);
        startDownloadService(context, info);
    }

    private void deleteOldFile(String url) {
        File dirFile = new File(downloadDir);
        if (dirFile.exists() && dirFile.isDirectory()) {
            int lastIndex = url.lastIndexOf("/");
            String apkName = url.substring(lastIndex + 1);
            if (TextUtils.isEmpty(apkName)) return;
            File file;
            try {
                file = new File(downloadDir + apkName);
            } catch (Exception e) {
                return;
            }
            if (file.exists()) {
                file.delete();
            }
        } else {
            dirFile.mkdirs();
        }
    }

    /**
     * Package-private because DownloadCallback calls it after every result.
     */
    final void stopDownloadService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HXDownloadService.class);
        context.stopService(intent);
    }

    public void requestDownload(final String url, final String name) {
        final Context context = contextRef.get();
        // Runs before the permission request, so the old file is removed even if permission is
        // then denied.
        deleteOldFile(url);
        PermissionActivity.requestPermission(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionActivity.RequestListener() {
            @Override
            public void onDenied(List<String> list, List<String> list1) {
                ToastUtil.showShort(context, "存储权限被禁止，请到设置-应用管理中开启");
                ILog.e("install denied");
            }


            @Override
            public void onGranted(List<String> list) {
                ToastUtil.showShort(context, "开始下载...");
                startDownload(url, name);
            }
        });
    }


    private void bindDownloadService(Context context) {
        Intent intent = new Intent(context, HXDownloadService.class);
        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected then installs the
        // DownloadCallback.
        context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }


    private void startDownloadService(Context context, AppInfo info) {
        Intent intent = new Intent();
        intent.setClass(context, HXDownloadService.class);
        intent.setAction("com.multithreaddownload.demo:action_download");
        intent.putExtra("extra_app_info", info);
        // The service receives the AppInfo under "extra_app_info" with this action.
        context.startService(intent);
    }

}
