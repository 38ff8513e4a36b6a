/*
 * Checks that the install worker hands a downloaded APK to the system installer and reports back
 * through its callback. With no installer activity the callback gets 1 at once. With one, the APK
 * is offered through a content URI that the content resolver can read. After the package-added
 * broadcast, only the latest worker for the task receives 0. The same flow posts the task's
 * notification, whose tap launches the app, and marks the package installed.
 */
package com.qq.e.comm.plugin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.download.status.InstallStatusChecker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // The worker's package receiver is registered once per process, so its cases share one test.
    @Test
    public void installsThroughTheSystemInstallerAndReportsTheLatestRegistration() throws Exception {
        GDTADManager.getInstance().initWith(app, new JSONObject());
        File apk = Apps.apk(app);
        String packageName = "com.example.worker";
        DownloadTask task = Apps.task(11, packageName, "{}");
        List<Integer> noInstaller = new ArrayList<>();
        // No activity resolves the install intent yet, so the worker reports code 1 straight away.
        start(apk, task, noInstaller);
        assertEquals(Collections.singletonList(1), noInstaller);

        // From now on an activity exists that views content: URIs with the APK MIME type.
        Apps.addInstaller(app);
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        start(apk, task, first);
        // A second worker for the same task replaces the first worker's registration.
        start(apk, task, second);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Apps.APK_TYPE, install.getType());
        // The URI is the provider's authority followed by the APK's absolute path.
        assertEquals("content://com.tencent.mtt.fileprovider" + apk.getAbsolutePath(), install.getDataString());
        // Reading the URI back yields the APK's bytes, so the file really is served.
        try (InputStream served = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), served.readAllBytes());
        }

        Apps.installLaunchable(app, packageName);
        Apps.packageAdded(app, packageName);
        // The first worker's callback stays silent. Only the later registration gets code 0.
        assertEquals(Collections.emptyList(), first);
        assertEquals(Collections.singletonList(0), second);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification("gdt", 11);
        assertEquals("App 11", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification opens the app's launcher activity, the .Main activity that Apps
        // adds.
        assertEquals(packageName + ".Main", launch.getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // The package still counts as installed after removal, because DownloadRecords checks its
        // own set first.
        shadowOf(app.getPackageManager()).deletePackage(packageName);
        assertTrue(InstallStatusChecker.isInstalled(DownloadRecords.getInstance().getInstallState(app, packageName)));

        // Each registration is called once.
        Apps.packageAdded(app, packageName);
        // Still a single 0 after the repeated broadcast.
        assertEquals(Arrays.asList(0), second);
    }

    private void start(File apk, DownloadTask task, final List<Integer> results) {
        // Each call builds a new worker whose callback appends result codes to the given list.
        ApkInstallWorker worker = new ApkInstallWorker(app, task);
        worker.setCallback((resCode, resMsg) -> results.add(resCode));
        worker.startInstall(apk, task);
    }
}
