// Stand-in for the ad SDK shell's API, not rebuilt here: what the app registers to hear of downloads.
package com.qq.e.comm.pi;

public interface AppDownloadCallback {
    void onDownloadComplete(int taskId, String appName, String packageName);
}
