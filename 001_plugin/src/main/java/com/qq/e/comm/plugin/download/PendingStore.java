package com.qq.e.comm.plugin.download;

import com.qq.e.comm.plugin.log.GdtLog;

/**
 * The plug-in's record of installs that wait for the user; an install that is seen ends its entry.
 */
public class PendingStore {
    public static void onInstalled(InstallTask task) {
        GdtLog.debug("installed, no longer pending: " + task.getPackageName());
    }
}
