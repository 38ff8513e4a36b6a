package com.qq.e.comm.plugin.download;

import android.graphics.Bitmap;

/**
 * An APK that waits for the system installer.
 */
public interface InstallTask {
    /**
     * The package whose install the task waits for; install broadcasts are matched against it.
     */
    String getPackageName();

    int getTaskId();

    String getAppName();

    Bitmap getIcon();

    String getNotifyTag();

    /**
     * Together with getNotifyTag, names the notification posted for this task.
     */
    int getNotifyId();

    boolean isAutoLaunch();

    String getReportData();
}
