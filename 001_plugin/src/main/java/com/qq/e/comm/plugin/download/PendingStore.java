package com.qq.e.comm.plugin.download;

import com.qq.e.comm.plugin.log.GdtLog;

/**
 * Told of each install that is seen; it writes the install to the log.
 */
public class PendingStore {
    public static void onInstalled(InstallTask task) {
        // Called with each install that is seen; the receiver test looks for this exact text.
        GdtLog.debug("installed, no longer pending: " + task.getPackageName());
    }
}
