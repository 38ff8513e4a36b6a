package com.tencent.mtt.browser.share.export.targets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The installed apps that take a shared text. Apps with a target of their own are special.
 */
class ShareAppFilter {
    private final Context context;
    /**
     * Mutable, so resetSpecialApps can empty it.
     */
    private final List<String> specialPackages = new ArrayList<>(Arrays.asList("com.tencent.mm", "com.tencent.mobileqq"));
    private final ArrayList<ResolveInfo> specialApps = new ArrayList<>();

    ShareAppFilter(Context context) {
        this.context = context;
    }

    /**
     * System apps are left out unless asked for.
     */
    ArrayList<ResolveInfo> queryShareApps(boolean includeSystemApps) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ArrayList<ResolveInfo> apps = new ArrayList<>();
        // Rebuilt on every query, so it lists the special apps of the last query only.
        this.specialApps.clear();
        for (ResolveInfo app : this.context.getPackageManager().queryIntentActivities(intent, 0)) {
            ApplicationInfo info = app.activityInfo.applicationInfo;
            // Apps with no application info are kept, as they can't be shown to be system apps.
            if (includeSystemApps || info == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(app);
                // Special apps stay in the returned list as well.
                if (this.specialPackages.contains(app.activityInfo.packageName)) {
                    this.specialApps.add(app);
                }
            }
        }
        return apps;
    }

    ArrayList<ResolveInfo> getSpecialApps() {
        return this.specialApps;
    }

    /**
     * From now on no app is special: each one takes the plain share intent.
     */
    void resetSpecialApps() {
        // Clearing the packages too keeps later queries from marking any app special again.
        this.specialPackages.clear();
        this.specialApps.clear();
    }

    /**
     * The hint is for users who have not installed the messaging app.
     */
    boolean shouldShowQqHint() {
        try {
            // Flags 0: it only matters whether the package is installed.
            this.context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Sends the text, followed by the URL unless the data is plain text (4), and the local image if
     * there is one, to the app's activity, or to the app when no activity is named.
     */
    void shareToApp(int shareDataType, String text, String url, String imagePath, String packageName, String activityName) {
        String body = text == null ? "" : text;
        if (shareDataType != 4 && !TextUtils.isEmpty(url) && !body.contains(url)) {
            body = body.isEmpty() ? url : body + " " + url;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body);
        if (!TextUtils.isEmpty(imagePath)) {
            intent.setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".fileprovider", new File(imagePath)));
        }
        if (activityName != null) {
            intent.setClassName(packageName, activityName);
        } else {
            intent.setPackage(packageName);
        }
        // NEW_TASK, because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An app that is gone since the query ends the share with no message.
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
