/*
 * Names the two install states that DownloadRecords returns, and tests whether a state means
 * installed.
 */
package com.qq.e.comm.plugin.download.status;

public class InstallStatusChecker {
    public static final int STATE_NOT_INSTALLED = 0;
    public static final int STATE_INSTALLED = 1;

    public static boolean isInstalled(int state) {
        return state == STATE_INSTALLED;
    }
}
