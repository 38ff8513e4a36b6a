package com.qq.e.comm.plugin.app.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intent that opens an installed app, either at a given URI or at its launcher entry.
 */
public class LaunchIntentFactory {
    /**
     * Views data in the package when it is given, else the package's launch activity (null when it
     * has none).
     */
    public static Intent buildLaunchIntent(Context context, String packageName, String activityName, Uri data) {
        Intent intent;
        if (data != null) {
            // setPackage keeps the URI inside this app, so another app that handles the same
            // scheme is never chosen.
            intent = new Intent(Intent.ACTION_VIEW, data).setPackage(packageName);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (intent != null) {
            // Callers may pass an application context, and starting an activity from one without
            // NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
