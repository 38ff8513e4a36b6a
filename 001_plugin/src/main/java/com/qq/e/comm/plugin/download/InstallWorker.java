/*
 * Starts installing a downloaded APK for a task and reports the outcome through the callback set
 * before the start.
 */
package com.qq.e.comm.plugin.download;

import java.io.File;

public interface InstallWorker {
    void setCallback(Callback callback);

    void startInstall(File downAPKPath, DownloadTask downloadTask);

    interface Callback {
        void onResult(int resCode, String resMsg);
    }
}
