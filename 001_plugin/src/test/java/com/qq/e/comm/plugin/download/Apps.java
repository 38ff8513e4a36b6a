/*
 * Test helpers that shape the Robolectric device: a small APK file, tasks with notification
 * params, launchable apps, an installer activity and package-added broadcasts. Each app is made by
 * registering a .Main activity with an intent filter in the shadow package manager.
 */
package com.qq.e.comm.plugin.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

/**
 * Apps and APKs as the device would have them.
 */
final class Apps {
    static final String APK_TYPE = "application/vnd.android.package-archive";

    static File apk(Application app) throws Exception {
        File apk = new File(app.getCacheDir(), "app.apk");
        // Two bytes are enough, since the tests only pass the file along and compare its bytes.
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        return apk;
    }

    static DownloadTask task(int id, String packageName, String extraParams) throws Exception {
        // The extra params are parsed first, then notifyTag gdt and notifyId equal to the id are
        // put, replacing any keys of the same name.
        JSONObject params = new JSONObject(extraParams).put("notifyTag", "gdt").put("notifyId", id);
        return new DownloadTask(id, "App " + id, packageName, null, params);
    }

    /** An app whose activity handles the intent filter's action, category and data. */
    static void addActivity(Application app, String packageName, IntentFilter filter) throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // The activity is added only when absent, and then the filter is attached.
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    static void installLaunchable(Application app, String packageName) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        addActivity(app, packageName, filter);
    }

    static void addInstaller(Application app) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Matches the install intent: VIEW of a content: URI with the APK MIME type.
        filter.addDataScheme("content");
        filter.addDataType(APK_TYPE);
        addActivity(app, "com.android.packageinstaller", filter);
    }

    static void packageAdded(Application app, String packageName) {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + packageName)));
        // Runs the main looper until idle, so registered receivers handle the broadcast before the
        // caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
