/*
 * Drives the APK install receiver through a whole install. The receiver starts the system
 * installer and then sees the package added, either by broadcast or by polling. It then posts the
 * task's notification, marks the package installed, logs and auto-launches. Outcomes are read back
 * from Robolectric's notification, activity and log shadows. The log lines checked come from
 * PendingStore and InstallReport.
 */
package com.qq.e.comm.plugin.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.download.status.InstallStatusChecker;
import com.qq.e.comm.plugin.log.GdtLog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// The receiver registers for PACKAGE_ADDED once per process: the test that sends the broadcast runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ApkInstallReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same receiver instance serves every test in the class, so its registrations carry from
     * one test to the next.
     */
    private final ApkInstallReceiver receiver = ApkInstallReceiver.getInstance();
    private NotificationManager notifications;
    private File apk;

    @Before
    public void setUp() throws Exception {
        GDTADManager.getInstance().initWith(app, new JSONObject());
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A small file in the cache dir that the receiver hands to the installer. The tests never
        // parse its content.
        apk = Apps.apk(app);
    }

    @Test
    public void addedPackageIsNotifiedMarkedAndLaunched() throws Exception {
        String packageName = "com.example.reader";
        // autoLaunch 1 asks for the app to start once it is installed. reportData is echoed in the
        // launch report.
        DownloadTask task = Apps.task(21, packageName, "{\"autoLaunch\":1,\"reportData\":\"r=21\"}");
        // The call succeeds and starts the installer, which shows up as a VIEW intent with the APK
        // MIME type.
        assertTrue(receiver.installApk(app, apk, task));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Apps.APK_TYPE, install.getType());

        // The app needs a launcher activity before the broadcast, so that it has a launch intent.
        Apps.installLaunchable(app, packageName);
        Apps.packageAdded(app, packageName);

        // The notification is posted under the tag and id from the task's params: gdt and 21.
        Notification notification = shadowOf(notifications).getNotification("gdt", 21);
        assertEquals("App 21", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification's tap intent must be immutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertEquals(packageName + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Even after the system drops the package, DownloadRecords still reports it installed,
        // because the receiver marked it.
        shadowOf(app.getPackageManager()).deletePackage(packageName);
        assertTrue(InstallStatusChecker.isInstalled(DownloadRecords.getInstance().getInstallState(app, packageName)));
        List<String> log = log();
        assertTrue(log.contains("installed, no longer pending: " + packageName));
        // The launch is reported as ok, with the task's reportData appended.
        assertTrue(log.contains("report launch ok of " + packageName + ": r=21"));
    }

    @Test
    public void failedLaunchFallsBackToThePackagesLaunchIntent() throws Exception {
        String packageName = "com.example.deeplinked";
        // No activity handles the deeplink scheme. With checkActivities on, starting it fails and
        // the receiver falls back to the launch intent.
        DownloadTask task = Apps.task(22, packageName, "{\"autoLaunch\":1,\"deeplink\":\"deeplinked://page\"}");
        Apps.installLaunchable(app, packageName);
        shadowOf(app).checkActivities(true);
        // Registers the task and delivers the broadcast directly, skipping the installer path.
        receiver.registerPendingInstall(task, app);
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));

        // The notification still targets the deeplink, even though launching it failed.
        assertEquals(Uri.parse("deeplinked://page"),
                shadowOf(shadowOf(notifications).getNotification("gdt", 22).contentIntent).getSavedIntent().getData());
        assertEquals(packageName + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The deeplink launch is reported as failed. This task has no reportData, so it is logged
        // as null.
        assertTrue(log().contains("report launch failed of " + packageName + ": null"));
    }

    @Test
    public void pollingSeesAnInstallAndStopsOnceTheTaskIsGone() throws Exception {
        String polled = "com.example.polled";
        receiver.installApk(app, apk, Apps.task(31, polled, "{}"));
        Apps.installLaunchable(app, polled);
        for (int i = 0; i < 60 && shadowOf(notifications).getNotification("gdt", 31) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(shadowOf(notifications).getNotification("gdt", 31));

        String gone = "com.example.gone";
        receiver.installApk(app, apk, Apps.task(32, gone, "{}"));
        // The broadcast arrives before the package exists. When the app appears later, no
        // notification may follow.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + gone)));
        Apps.installLaunchable(app, gone);
        // Three seconds gives the poller time to run while the package is present.
        Thread.sleep(3000);
        assertNull(shadowOf(notifications).getNotification("gdt", 32));
    }

    private static List<String> log() {
        // Collects the messages logged under GdtLog's tag, in the order they were logged.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GdtLog.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
