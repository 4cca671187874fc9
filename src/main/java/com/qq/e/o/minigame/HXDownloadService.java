/*
 * Bound Android service that runs app downloads through the DownloadManager and mirrors each
 * download in a notification and in the AppInfo it was started with. onCreate applies a thread
 * configuration to the manager before storing its instance, so later commands use a configured
 * manager. Commands arrive as intent actions in onStartCommand, and each is keyed by the app's URL
 * as the task tag. Each download gets its own DownloadNotificationCallback, which updates the
 * notification and writes status and progress into the AppInfo. On completion that callback hands
 * the AppInfo, with the APK's package name, to the listener set through the binder.
 */
package com.qq.e.o.minigame;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.qq.e.o.data.model.AppInfo;
import com.qq.e.o.dl.dl.CallBack;
import com.qq.e.o.dl.dl.DownloadConfiguration;
import com.qq.e.o.dl.dl.DownloadException;
import com.qq.e.o.dl.dl.DownloadManager;
import com.qq.e.o.dl.dl.DownloadRequest;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.Utils;
import com.qq.e.o.utils.support.SupportUtil;

import java.io.File;

public class HXDownloadService extends Service {

    /**
     * Returned from every onBind, so a bound client can call getService and then setListener on
     * this same instance.
     */
    private final DownloadBinder binder = new DownloadBinder();
    public class DownloadBinder extends Binder {
        public HXDownloadService getService() {
            return HXDownloadService.this;
        }
    }
    private NotificationManager notificationManager;
    private File downloadDir;
    /**
     * Receives the completed AppInfo from onCompleted, so it has to be set before any download
     * finishes.
     */
    private DownloadListener listener;
    private DownloadManager downloadManager;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Configuration runs first, so the manager stored on the next line has already been given
        // the context and thread counts.
        initConfiguration();
        downloadManager = DownloadManager.getInstance();
        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Utils.isEnableV26Notification(getApplicationContext());
        // Same directory the receiver searches for finished files, so the download location and
        // the install location agree.
        downloadDir = new File(AppDownloadManager.downloadDir);
    }

    @Override
    public void onDestroy() {
        // Running tasks are paused, not canceled, when the service is destroyed.
        pauseAllTasks();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // An intent with no action is passed straight to the default handling and starts
            // nothing.
            if (TextUtils.isEmpty(action)) {
                return super.onStartCommand(intent, flags, startId);
            }

            // Read before the switch, so every action, including pause-all and cancel-all, needs
            // the extra_app_info extra.
            AppInfo appInfo = (AppInfo) intent.getSerializableExtra("extra_app_info");
            // The URL serves as the task tag, so a pause or cancel request must carry an AppInfo
            // with the same URL as the download it targets.
            String tag = appInfo.getUrl();
            switch (action) {
                case "com.multithreaddownload.demo:action_download":
                    startDownload(appInfo, tag);
                    break;
                case "com.multithreaddownload.demo:action_pause":
                    pauseTask(tag);
                    break;
                case "com.multithreaddownload.demo:action_cancel":
                    cancelTask(tag);
                    break;
                case "com.multithreaddownload.demo:action_pause_all":
                    pauseAllTasks();
                    break;
                case "com.multithreaddownload.demo:action_cancel_all":
                    cancelAllTasks();
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(AppInfo appInfo, String uri){

        ILog.i("download start");

        ILog.i("appInfo : " + appInfo.toString());

        ILog.i("tag : " + uri);
        // The file is named after the app inside downloadDir; onCompleted rebuilds the same path
        // from downloadDir and the name to find the APK.
        DownloadRequest request = new DownloadRequest.Builder()
                .setName(appInfo.getName())
                .setUri(appInfo.getUrl())
                .setFolder(downloadDir)
                .build();

        // A new callback per request gives each download its own notification builder and throttle
        // timer, though all of them post under the same notification id.
        DownloadNotificationCallback callback = new DownloadNotificationCallback(getApplicationContext(), appInfo, notificationManager);
        downloadManager.download(request, uri, callback);
    }

    private void initConfiguration(){
        DownloadConfiguration configuration =
                new DownloadConfiguration();
        // Thread limits handed to the shared DownloadManager through init below.
        configuration.setMaxThreadNum(10);
        configuration.setThreadNum(3);
        DownloadManager.getInstance().init(getApplicationContext(), configuration);
    }

    private void pauseTask(String uri) {
        downloadManager.pause(uri);
    }

    private void pauseAllTasks() {
        downloadManager.pauseAll();
    }

    private void cancelTask(String uri) {
        downloadManager.cancel(uri);
    }

    private void cancelAllTasks() {
        downloadManager.cancelAll();
    }

    /**
     * Bridges one download to the notification and to its AppInfo. Status values written: 1 on
     * connecting, 3 on each progress event, 4 on pause, 5 on failure, 6 on completion, and 0 after
     * a cancel.
     */
    public class DownloadNotificationCallback implements CallBack{

        private final Context context;
        private final AppInfo appInfo;
        private final NotificationCompat.Builder notificationBuilder;
        private final NotificationManager notificationManager;
        private long lastUpdateTime;

        public DownloadNotificationCallback(Context context, AppInfo appInfo, NotificationManager notificationManager){
            this.context = context;
            this.appInfo = appInfo;
            this.notificationManager = notificationManager;
            // Notification channels exist only from API 26 (O) onward. Creating a channel whose id
            // already exists does no harm, so every new callback can do it.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                NotificationChannel channel = new NotificationChannel("hx_download", "HX_Download" ,NotificationManager.IMPORTANCE_DEFAULT);
                this.notificationManager.createNotificationChannel(channel);//创建通道
            }
            notificationBuilder = new NotificationCompat.Builder(context, "hx_download");
            // Auto-cancel lets a tap dismiss the finished notification; only-alert-once stops the
            // frequent progress updates from alerting again and again.
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setOnlyAlertOnce(true);
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
            notificationBuilder.setContentText("Connected")
                    .setProgress(100,0,true);
            updateNotification();
        }

        @Override
        public void onConnecting() {
            notificationBuilder.setContentText("Connecting")
                    .setProgress(100,0,true);
            updateNotification();
            appInfo.setStatus(1);

        }

        @Override
        public void onDownloadCanceled() {
            notificationBuilder.setContentText("Download Canceled");
            notificationBuilder.setTicker(appInfo.getName()+" download Canceled");
            updateNotification();
            // The canceled text is shown first, then removed after one second, so the user sees it
            // briefly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(1002);
                }
            }, 1000);

            // Resets status, progress and size text to their starting values, so a later download
            // starts from zero.
            appInfo.setStatus(0);
            appInfo.setProgress(0);
            appInfo.setDownloadPerSize("");
        }

        @Override
        public void onDownloadPaused() {
            notificationBuilder.setContentText("Download Paused");
            notificationBuilder.setTicker(appInfo.getName()+" download Paused");
            // Holds the bar at the last progress that onProgress stored in the AppInfo.
            notificationBuilder.setProgress(100,appInfo.getProgress(),false);
            updateNotification();

            appInfo.setStatus(4);
        }

        @Override
        public void onCompleted() {
            notificationBuilder.setContentText("Download Complete");
            notificationBuilder.setProgress(0,0,false);
            notificationBuilder.setTicker(appInfo.getName()+" download Complete");
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A tap opens the system installer for the downloaded APK. On API 31 and above a
            // PendingIntent must state its mutability, and FLAG_IMMUTABLE does that.
            intent.setDataAndType(SupportUtil.getFileUriIn(context, new File(AppDownloadManager.downloadDir + appInfo.getName())),"application/vnd.android.package-archive");
            PendingIntent installIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_IMMUTABLE);

            notificationBuilder.setContentIntent(installIntent);
            updateNotification();

            appInfo.setStatus(6);
            appInfo.setProgress(100);

            final File file = new File( AppDownloadManager.downloadDir + appInfo.getName());
            // When no file is at the expected path, the listener is not told, even though status 6
            // and progress 100 are already set.
            if (!file.exists()) {
                return;
            }
            String filePath = file.getPath();
            // The package name is read from the APK file, so the listener receives an AppInfo that
            // names the app it will install.
            final String packageName = Utils.getPackageName(HXDownloadService.this, filePath);
            appInfo.setPackageName(packageName);
            listener.onResult(appInfo);

        }

        @Override
        public void onFailed(DownloadException e) {
            e.printStackTrace();
            notificationBuilder.setContentText("Download Failed");
            notificationBuilder.setTicker(appInfo.getName()+" download failed");
            notificationBuilder.setProgress(100, appInfo.getProgress(), false);
            updateNotification();

            appInfo.setStatus(5);
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            // The first call starts the throttle clock, so the first "Downloading" update comes
            // only after more than 500 ms.
            if (lastUpdateTime == 0) {
                lastUpdateTime = System.currentTimeMillis();
            }

            appInfo.setStatus(3);
            appInfo.setProgress(progress);
            // The AppInfo is updated on every call, even when the notification is not.
            appInfo.setDownloadPerSize(Utils.getDownloadPerSize(finished, total));

            long now = System.currentTimeMillis();
            // Throttles posts to one per 500 ms window. Example: calls at 0, 200, 600 and 900 ms;
            // 0 sets the clock, 200 skips, 600 posts (600-0>500) and resets the clock, 900 skips
            // (300).
            if (now - lastUpdateTime > 500) {
                notificationBuilder.setContentText("Downloading");
                notificationBuilder.setProgress(100,progress,false);
                updateNotification();
                lastUpdateTime = now;
            }
        }

        @Override
        public void onStarted() {
            // The icon, title and ticker set here stay on the shared builder, so the later updates
            // carry them too.
            notificationBuilder.setSmallIcon(
                    android.R.drawable.sym_def_app_icon)
                    .setContentTitle(appInfo.getName())
                    .setContentText("HxSdk Download")
                    .setProgress(100, 0, true)
                    .setTicker("Start download " + appInfo.getName());
            updateNotification();
        }

        private void updateNotification() {
            // The fixed id 1002 means each post replaces the previous notification instead of
            // adding another one.
            notificationManager.notify(1002, notificationBuilder.build());
        }

    }


    /**
     * Notified from onCompleted with the finished AppInfo as the result.
     */
    public interface DownloadListener {
        void onResult(Object result);
    }


}
