package com.qq.e.comm.plugin.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.e.comm.plugin.app.launch.LaunchIntentFactory;
import com.qq.e.comm.plugin.log.GdtLog;

public class IntentFactory {
    /**
     * Opens the task's "deeplink" in its app when it has one, else the app's launch activity. Null
     * when the app has no launch activity.
     */
    public static Intent getLaunchIntent(Context context, DownloadTask task) {
        String deeplink = task.getStringParam("deeplink");
        // An empty deeplink counts as none. Uri.parse does not check the link, so a deeplink that
        // no app handles still yields an intent, and starting it can fail.
        return LaunchIntentFactory.buildLaunchIntent(context, task.getPackageName(), null,
                TextUtils.isEmpty(deeplink) ? null : Uri.parse(deeplink));
    }

    public static void onLaunched(InstallTask task) {
        GdtLog.debug("launched " + task.getPackageName());
    }
}
