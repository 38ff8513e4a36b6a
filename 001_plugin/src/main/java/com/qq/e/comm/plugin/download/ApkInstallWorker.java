/*
 * Opens the system installer for a downloaded APK and, when the package is then added, shows a
 * notification that opens the app. startInstall starts the installer; if an activity handled the
 * install intent, internalCallback is registered with a process-wide receiver keyed by package
 * name. When ACTION_PACKAGE_ADDED arrives for that package, the callback gets code 0, posts the
 * notification, marks the package installed and passes the result to the callback from
 * setCallback. If no activity handles the install intent, that callback gets code 1 at once.
 */
package com.qq.e.comm.plugin.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.download.notification.NotificationBuilder;
import com.qq.e.comm.plugin.log.GdtLog;
import com.qq.e.comm.plugin.notification.NotificationHelper;
import com.qq.e.comm.plugin.util.CompatUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class ApkInstallWorker implements InstallWorker {

    /**
     * Application context taken in the constructor; used to start the installer.
     */
    private Context appContext;
    /**
     * The constructor's task; internalCallback builds the notification from this one, not from the
     * task passed to startInstall.
     */
    private DownloadTask downloadInfo;
    private Callback externalCallback;
    /**
     * Code 0 comes from PackageAddedReceiver when the package is added; only then is the
     * notification shown, and every result is forwarded when an external callback is set.
     */
    private Callback internalCallback = new Callback() {
        @Override
        public void onResult(int resCode, String resMsg) {
            if (resCode == 0) {
                showInstallNotification(downloadInfo);
            }
            if (externalCallback != null) {
                externalCallback.onResult(resCode, resMsg);
            }
        }
    };

    public ApkInstallWorker(Context context, DownloadTask downloadTask) {
        this.appContext = context.getApplicationContext();
        this.downloadInfo = downloadTask;
    }

    /**
     * resolveActivity first checks that some activity handles the intent, so startActivity is
     * skipped and false returned when none does; whether the file exists is not checked.
     */
    public static boolean startInstallApk(Context context, File downloadedApkPath) {
        GdtLog.debug("startInstallApk auto install is  enable");
        Intent intent = buildInstallIntent(context, downloadedApkPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private static Intent buildInstallIntent(Context context, File downloadedApkPath) {
        GdtLog.debug("getInstallIntent");
        Context appContext = context.getApplicationContext();
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24
                && appContext.getApplicationInfo().targetSdkVersion >= 24
                && CompatUtil.hasFileProvider()) {
            GdtLog.debug("getInstallIntent hasProvider");
            Uri apkUri = FileProvider.getUriForFile(appContext,
                    appContext.getPackageName() + ".fileprovider", downloadedApkPath);
            GdtLog.debug("getInstallIntent parse api success");
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            GdtLog.debug("getInstallIntent below 7.0");
            install.setDataAndType(Uri.fromFile(downloadedApkPath),
                    "application/vnd.android.package-archive");
        }
        return install;
    }

    /**
     * Uses the context from GDTADManager rather than a passed one, and takes the notification tag
     * and id from the task's notifyTag and notifyId params. With no launch intent nothing is shown
     * and the package is not marked installed.
     */
    private static void showInstallNotification(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }
        Context appcontext = GDTADManager.getInstance().getAppContext();
        NotificationManager notificationManager = NotificationHelper.getNotificationManager(appcontext);
        NotificationBuilder notificationBuilder = NotificationBuilder.create(appcontext);

        Intent intent = IntentFactory.getLaunchIntent(appcontext, downloadTask);
        if (intent != null) {
            // The task id as request code keeps each task's PendingIntent separate. Android 12 asks
            // apps that target 31 or later to say whether it is mutable; nothing fills this one in.
            PendingIntent pendingIntent = PendingIntent.getActivity(appcontext, downloadTask.getTaskId(),
                    intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder
                    .setContentText("点击启动")
                    .setContentTitle(downloadTask.getAppName())
                    .setOngoing(false);
            Notification notification = notificationBuilder.build();
            notificationManager.notify(downloadTask.getStringParam("notifyTag"),
                    downloadTask.getIntParam("notifyId"), notification);

            DownloadRecords.getInstance().markInstalled(downloadTask.getPackageName());
        }
    }

    /**
     * The static instance registers itself with the app context from GDTADManager when this class
     * is first used, so that context must be available by then. It holds one callback per package
     * name.
     */
    private static final class PackageAddedReceiver extends BroadcastReceiver {
        static final PackageAddedReceiver instance = new PackageAddedReceiver();
        private ConcurrentHashMap<String, Callback> callbacks;

        public PackageAddedReceiver() {
            this.callbacks = new ConcurrentHashMap<String, Callback>();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            GDTADManager.getInstance().getAppContext().registerReceiver(this, intentFilter);
        }

        public void registerCallback(Callback callback, DownloadTask downloadTask) {
            if (callback != null && downloadTask != null && downloadTask.getPackageName() != null) {
                // put alone would replace the old entry too; either way only the newest callback
                // for a package is kept.
                if (this.callbacks.containsKey(downloadTask.getPackageName())) {
                    this.callbacks.remove(downloadTask.getPackageName());
                }
                this.callbacks.put(downloadTask.getPackageName(), callback);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String pkgName = intent.getDataString();
            if (pkgName != null && pkgName.startsWith(PACKAGE_DATA_SCHEME)) {
                pkgName = pkgName.substring(PACKAGE_DATA_SCHEME.length());
            }
            // The null check comes first because ConcurrentHashMap rejects null keys. remove makes
            // a callback fire once; later broadcasts for the package find no entry unless it is
            // registered again.
            if (pkgName != null && this.callbacks.containsKey(pkgName)) {
                Callback callback = this.callbacks.remove(pkgName);
                if (callback != null) {
                    callback.onResult(0, "");
                }
            }
        }
    }

    /**
     * Prefix of a package broadcast's data string, as in package:<name>.
     */
    static final String PACKAGE_DATA_SCHEME = "package:";

    @Override
    public void setCallback(Callback callback) {
        externalCallback = callback;
    }

    /**
     * setCallback must come first with a non-null callback, since the failure branch calls it
     * directly. The callback is registered only after startActivity returns, and only when the
     * installer was started.
     */
    @Override
    public void startInstall(File downAPKPath, DownloadTask downloadTask) {
        GdtLog.debug("GDTApkInstallWorker startInstall");
        if (startInstallApk(appContext, downAPKPath)) {
            PackageAddedReceiver.instance.registerCallback(internalCallback, downloadTask);
        } else {
            externalCallback.onResult(1, "");
        }
    }

}
