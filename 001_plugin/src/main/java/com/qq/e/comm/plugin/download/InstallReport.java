package com.qq.e.comm.plugin.download;

import com.qq.e.comm.plugin.log.GdtLog;

/**
 * Reports what became of an installed app. The ad server is not rebuilt: the report goes to the log.
 */
public class InstallReport {
    private final InstallTask task;

    public InstallReport(InstallTask task) {
        this.task = task;
    }

    public void reportLaunch(boolean success, String reportData) {
        // A missing reportData is written as "null", which the receiver test expects after a
        // failed launch.
        GdtLog.debug("report launch " + (success ? "ok" : "failed") + " of " + task.getPackageName() + ": "
                + reportData);
    }
}
