/*
 * Holds one downloaded app's identity and a JSON object of extra parameters. The notification tag
 * and id, the auto-launch flag and the report data are read from that object through two typed
 * lookups. All fields are final and set only in the constructor. params must not be null, since
 * every lookup reads from it.
 */
package com.qq.e.comm.plugin.download;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * A downloaded app. Its params hold the notification's "notifyTag" and "notifyId", "autoLaunch"
 * (1 starts the app once installed), "reportData" and an optional "deeplink" to open it with.
 */
public class DownloadTask implements InstallTask {
    private final int taskId;
    private final String appName;
    private final String packageName;
    private final Bitmap icon;
    private final JSONObject params;

    public DownloadTask(int taskId, String appName, String packageName, Bitmap icon, JSONObject params) {
        this.taskId = taskId;
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
        this.params = params;
    }

    @Override
    public int getTaskId() {
        return taskId;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public Bitmap getIcon() {
        return icon;
    }

    public String getStringParam(String key) {
        // optString with a null fallback returns null for a missing key, not an empty string.
        return params.optString(key, null);
    }

    public int getIntParam(String key) {
        // optInt yields 0 for a missing or non-numeric key, so a task with no notifyId gets id 0.
        return params.optInt(key);
    }

    @Override
    public String getNotifyTag() {
        return getStringParam("notifyTag");
    }

    @Override
    public int getNotifyId() {
        return getIntParam("notifyId");
    }

    @Override
    public boolean isAutoLaunch() {
        // Only exactly 1 turns auto-launch on. A missing key reads as 0, so the flag is off.
        return getIntParam("autoLaunch") == 1;
    }

    @Override
    public String getReportData() {
        return getStringParam("reportData");
    }
}
