/*
 * Launches the system installer for a downloaded APK and then waits for that package to appear. A
 * process-wide singleton, it keeps pending tasks by package name and learns of the install two
 * ways: ACTION_PACKAGE_ADDED broadcasts to itself, and a poll on a daemon scheduler thread that
 * rechecks DownloadRecords with a doubling delay. Whichever path removes a task from the map first
 * posts a notification that opens the app, marks it installed and, when the task asks for it,
 * launches the app and reports the result. installApk sets the application context that the intent
 * builder and the poll use, so it has to run before them.
 */
package com.qq.e.comm.plugin.download;

import android.annotation.SuppressLint;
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

import com.qq.e.comm.plugin.app.launch.LaunchIntentFactory;
import com.qq.e.comm.plugin.download.notification.NotificationBuilder;
import com.qq.e.comm.plugin.download.status.InstallStatusChecker;
import com.qq.e.comm.plugin.log.GdtLog;
import com.qq.e.comm.plugin.notification.NotificationHelper;
import com.qq.e.comm.plugin.util.CompatUtil;
import com.qq.e.comm.util.GDTLogger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ApkInstallReceiver extends BroadcastReceiver {

    /**
     * Application context, set only by installApk; buildInstallIntent and the poll read it, so
     * they need installApk to have run.
     */
    private Context appContext;
    /**
     * Guarded by the synchronized registerPackageReceiver, so the receiver is registered once;
     * nothing here unregisters it.
     */
    private boolean receiverRegistered = false;
    /**
     * Package name to task. Broadcasts and the scheduler thread both read and remove entries,
     * hence a concurrent map; a second task for the same package replaces the first.
     */
    private final Map<String, InstallTask> pendingInstalls = new ConcurrentHashMap<String, InstallTask>();
    /**
     * Created on the first scheduled check inside a synchronized method and then reused for every
     * later check.
     */
    private volatile ScheduledExecutorService scheduler;

    private ApkInstallReceiver() {

    }

    /**
     * InstanceHolder is initialized on the first call, so the instance is created lazily by class
     * loading without a lock here.
     */
    public static ApkInstallReceiver getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Registers this singleton for package-added broadcasts; the "package" data scheme is needed
     * because those broadcasts carry package: URIs, and a filter without a scheme would not match
     * them.
     */
    private synchronized void registerPackageReceiver(Context context) {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(this, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Each call schedules one one-shot check after delay milliseconds; the thread is a daemon so
     * it does not hold up JVM exit.
     */
    private synchronized void scheduleInstallCheck(String packageName, long delay) {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        scheduler.schedule(new InstallCheckRunner(packageName, delay), delay, TimeUnit.MILLISECONDS);
    }

    /**
     * One poll for one package; it reschedules itself with twice its delay until the package is
     * installed, the task is gone, or the delay passes 64 seconds.
     */
    private class InstallCheckRunner implements Runnable {
        private final String packageName;
        private final long delayMs;

        public InstallCheckRunner(String packageName, long delayMs) {
            this.packageName = packageName;
            this.delayMs = delayMs;
        }

        /**
         * Returns -1 once delayMs is above 64000. From installApk's 2000 the checks run after 2,
         * 4, 8, 16, 32, 64 and 128 seconds, 254 seconds in all; the 128000 run gets -1 and stops.
         */
        private long getRetryDelay() {
            return delayMs > 64000 ? -1 : delayMs;
        }

        @Override
        public void run() {
            try {
                if (pendingInstalls == null) {
                    return;
                }

                InstallTask installTask = pendingInstalls.get(packageName);
                // No task means the broadcast already handled the install (or it was never
                // registered), so polling ends.
                if (installTask == null) {
                    return;
                }

                if (InstallStatusChecker.isInstalled(
                        DownloadRecords.getInstance().getInstallState(appContext, packageName))) {
                    // Only the path that removes the task handles it, so a broadcast that arrives
                    // now does not repeat the notification, launch and report.
                    notifyInstallComplete(pendingInstalls.remove(packageName), appContext);
                } else {
                    // Not installed yet: check again after twice this delay, unless the limit was
                    // passed.
                    long delay = getRetryDelay();
                    if (delay > 0) {
                        scheduleInstallCheck(packageName, delay * 2);
                    }
                }
            } catch (Exception e) {
                // An exception ends this chain of checks: it is only logged and nothing is
                // rescheduled.
                GDTLogger.w("installCheckRunner error", e);
            }
        }
    }

    /**
     * null means the other path already removed and handled this task.
     */
    private void notifyInstallComplete(InstallTask installTask, Context context) {
        if (installTask == null) {
            return;
        }

        // Runs for every non-null task, even when no launch intent exists and nothing else below
        // happens.
        PendingStore.onInstalled(installTask);

        NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
        NotificationBuilder notificationBuilder = NotificationBuilder.create(context);

        // Without a launch intent there is no notification, no markInstalled and no auto-launch.
        Intent intent = IntentFactory.getLaunchIntent(context, (DownloadTask) installTask);
        if (intent != null) {
            // The task id is the request code, so each task keeps its own PendingIntent instead of
            // overwriting another's. It is immutable, as Android 12 asks of apps that target 31 or
            // later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, installTask.getTaskId(),
                    intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            notificationBuilder.setContentIntent(pendingIntent);
            if (installTask.getIcon() != null) {
                notificationBuilder.setIcon(installTask.getIcon());
            }
            notificationBuilder
                    .setContentText("\u70b9\u51fb\u542f\u52a8")
                    .setContentTitle(installTask.getAppName())
                    .setOngoing(false);
            Notification notification = notificationBuilder.build();
            // Posting with the task's tag and id replaces any notification already shown under
            // that pair.
            notificationManager.notify(installTask.getNotifyTag(), installTask.getNotifyId(), notification);

            DownloadRecords.getInstance().markInstalled(installTask.getPackageName());

            // A second launch intent is built for the auto-launch; on success a true launch is
            // reported and onLaunched is called.
            if (installTask.isAutoLaunch()) {
                Intent launchIntent = IntentFactory.getLaunchIntent(context, (DownloadTask) installTask);
                if (launchIntent == null) {
                    return;
                }

                try {
                    context.startActivity(launchIntent);
                    new InstallReport(installTask).reportLaunch(true, installTask.getReportData());
                    IntentFactory.onLaunched(installTask);
                } catch (Throwable e) {
                    // 启动失败时按包名重新构建启动 Intent
                    launchIntent = LaunchIntentFactory.buildLaunchIntent(context, installTask.getPackageName(),
                            null, null);
                    try {
                        context.startActivity(launchIntent);
                    } catch (Throwable throwable) {
                        GDTLogger.e("FailToLaunchAPPWithPackageName");
                    }
                    // false is reported whenever the first launch threw, even if the package-name
                    // fallback then started the app.
                    new InstallReport(installTask).reportLaunch(false, installTask.getReportData());
                }
            }
        }
    }

    /**
     * Returns null when the file is missing. Reads appContext, so installApk must have set it.
     */
    @SuppressLint("InlinedApi")
    public final Intent buildInstallIntent(File downloadedApkPath) {
        if (downloadedApkPath.exists()) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            GdtLog.debug("GdtApkInstaller buildInstallIntent");
            if (Build.VERSION.SDK_INT >= 24
                    && appContext.getApplicationInfo().targetSdkVersion >= 24
                    && CompatUtil.hasFileProvider()) {
                GdtLog.debug("GdtApkInstaller hasFileProviderApi");
                Uri apkUri = FileProvider.getUriForFile(appContext,
                        appContext.getPackageName() + ".fileprovider", downloadedApkPath);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                GdtLog.debug("GdtApkInstaller parse apkUri success");
            } else {
                install.setDataAndType(Uri.fromFile(downloadedApkPath),
                        "application/vnd.android.package-archive");
                GdtLog.debug("GdtApkInstaller buildInstallIntent beloew 7.0");
            }
            // NEW_TASK is needed to start an activity from a non-activity context such as the
            // application context; CLEAR_TASK starts the installer in a fresh task.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return install;
        }

        return null;
    }

    /**
     * Records a task and listens for its install by broadcast only; it starts no installer and no
     * poll, and leaves appContext as it was.
     */
    public void registerPendingInstall(InstallTask installTask, Context context) {
        pendingInstalls.put(installTask.getPackageName(), installTask);
        registerPackageReceiver(context);
    }

    /**
     * The task and receiver are registered before the installer starts, so a broadcast for a quick
     * install finds the task; the first poll comes 2000 ms later. If the APK file is missing,
     * nothing is registered and false is returned.
     */
    public final boolean installApk(Context context, File downloadedApkPath, InstallTask installTask) {
        GdtLog.debug("GdtApkInstaller getInstallIntent");
        appContext = context.getApplicationContext();
        Intent installIntent = buildInstallIntent(downloadedApkPath);
        if (installIntent != null) {
            pendingInstalls.put(installTask.getPackageName(), installTask);
            registerPackageReceiver(context.getApplicationContext());
            scheduleInstallCheck(installTask.getPackageName(), 2000);
            context.startActivity(installIntent);
            return true;
        }
        return false;
    }

    private static final class InstanceHolder {
        static ApkInstallReceiver instance = new ApkInstallReceiver();
    }

    private static final String PACKAGE_DATA_SCHEME = "package:";

    /**
     * The data string has the form package:<name>; the prefix is cut to get the map key. remove
     * hands the task to only one caller, so if the poll took it between containsKey and remove,
     * notifyInstallComplete gets null and does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getDataString();
        if (packageName != null && packageName.startsWith(PACKAGE_DATA_SCHEME)) {
            packageName = packageName.substring(PACKAGE_DATA_SCHEME.length());
        }

        if (pendingInstalls.containsKey(packageName)) {
            notifyInstallComplete(pendingInstalls.remove(packageName), context);
        }
    }
}
