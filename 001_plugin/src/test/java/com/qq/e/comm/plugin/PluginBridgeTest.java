/*
 * Checks how the plug-in bridge behaves as the host SDK version code changes: which host callbacks
 * it forwards, which settings directory and device info it returns, and how splash preloading
 * queues and retries resources. Each test installs listeners on the shell stub and sets the
 * version through SDKStatus and a shared settings object. It then reads results back through the
 * bridge or from the recorded calls. Puts made to settings after initialisation are expected to
 * reach the code under test.
 */
package com.qq.e.comm.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.qq.e.ads.splash.SplashDownloadRes;
import com.qq.e.comm.StubVisitor;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.pi.ICustomAdDataGenerator;
import com.qq.e.comm.plugin.download.DownloadTask;
import com.qq.e.comm.plugin.model.ResourceInfo;
import com.qq.e.comm.plugin.resource.cache.FileNameResolver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final JSONObject settings = new JSONObject();
    private final PluginBridge bridge = PluginBridge.getInstance();

    @Before
    public void setUp() {
        // Each test hands the manager its own fresh settings object.
        GDTADManager.getInstance().initWith(app, settings);
    }

    @Test
    public void hostCallsReachTheAppFromTheirVersionsOn() throws Exception {
        final List<String> calls = new ArrayList<>();
        StubVisitor shell = StubVisitor.getInstance();
        // Each listener records a string, so the content and order of forwarded calls can be
        // compared with an expected list.
        shell.setAppDownloadCallback((taskId, appName, packageName) -> calls.add(taskId + " " + appName + " " + packageName));
        shell.setCustomLandingPageListener((context, url, clickInfo) -> calls.add("jump " + url + " " + clickInfo));
        shell.setCustomAdDataGenerator((clickInfo, requestParam, callback) -> calls.add("load " + clickInfo + requestParam));
        shell.setCurrentPageAllowAutoInstall(true);
        GlobalSetting.setChannel(7);
        // Besides the version, loadCustomAdData2 needs this flag. It is turned off again after the
        // loop.
        settings.put("request_ad_data_outter_flow", 1);
        DownloadTask task = new DownloadTask(3, "Game", "com.example.game", null, new JSONObject());
        Map<String, String> params = Collections.singletonMap("k", "v");
        ICustomAdDataGenerator.LoadADCallback callback = new ICustomAdDataGenerator.LoadADCallback() {
        };

        // The versions straddle each threshold the bridge checks (20, 50, 60 and 90), testing the
        // value just below each one and the value at it.
        for (int version : new int[] {19, 20, 49, 50, 59, 60, 89, 90}) {
            SDKStatus.setSDKVersionCode(version);
            calls.clear();
            // Reaches the download callback only from version 90, as the expected list shows.
            bridge.notifyDownloadComplete(task);
            JSONObject info = new JSONObject();
            bridge.putChannelInfo("channel", info);
            // Landing-page jumps are forwarded from version 20. At 19 the call returns false and
            // records nothing.
            assertEquals(version >= 20, bridge.jumpToCustomLandingPage2(app, "http://landing", "c1"));
            assertEquals(version >= 90, bridge.loadCustomAdData2("c2", params, callback));
            // From version 60 the setting directory is an absolute path under the app's files dir.
            // Below 60 it is the bare folder name.
            assertEquals(version >= 60 ? new File(app.getFilesDir(), "e_qq_com_setting").getAbsolutePath()
                    : "e_qq_com_setting", bridge.getSettingDir2());
            JSONObject device = bridge.getDeviceInfo2();
            // Below version 60 the device info must be null, because getString would throw on a
            // missing model key.
            assertEquals(version >= 60 ? Build.MODEL : null, device == null ? null : device.getString("model"));
            assertEquals(version >= 90, bridge.isAutoInstallAllowed());
            // Channel 7 is written into the info object only from version 50. The value -1 marks
            // its absence.
            assertEquals(version >= 50 ? 7 : -1, info.optInt("channel", -1));
            // Calls are expected in order: download, jump, then load. For example, version 50
            // expects only the jump.
            List<String> expected = new ArrayList<>();
            if (version >= 90) {
                expected.add("3 Game com.example.game");
            }
            if (version >= 20) {
                expected.add("jump http://landing c1");
            }
            if (version >= 90) {
                expected.add("load c2{k=v}");
            }
            assertEquals(expected, calls);
        }

        // With the flag off, loading custom ad data is refused even at version 90, the last
        // version the loop set.
        settings.put("request_ad_data_outter_flow", 0);
        assertFalse(bridge.loadCustomAdData2("c3", params, callback));
        // Channel 0 is treated as unset: nothing is written into the info object.
        GlobalSetting.setChannel(0);
        JSONObject info = new JSONObject();
        bridge.putChannelInfo("channel", info);
        assertFalse(info.has("channel"));
    }

    @Test
    public void splashPreloadQueuesEachMissingFileOnceAndFetchesFailuresAgain() throws Exception {
        // Version 80 allows preloading. Version 69, checked at the end, does not.
        SDKStatus.setSDKVersionCode(80);
        final List<SplashDownloadRes> handed = new ArrayList<>();
        StubVisitor.getInstance().setSplashCustomSettingListener(resList -> handed.addAll(resList));
        File image = source("image bytes");
        File video = source("video bytes");
        String imageUrl = image.toURI().toString();
        // Pre-creates the file that pos2's image maps to in the shared folder, so that image
        // counts as cached.
        File onDisk = FileNameResolver.getFile("pos2", "http://cdn/on-disk.png", true);
        onDisk.getParentFile().mkdirs();
        assertTrue(onDisk.createNewFile());
        List<ResourceInfo> infos = Arrays.asList(
                // The video resolves to the image's file, so only the image is queued.
                new ResourceInfo("pos1", imageUrl, imageUrl, null, 1, "cl1"),
                new ResourceInfo("pos2", "http://cdn/on-disk.png", video.toURI().toString(), "intro.mp4", 1, "cl2"),
                new ResourceInfo("pos3", null, "http://cdn/skipped.mp4", null, 0, "cl3"));

        // Without nameFileByVideoMD5 the call returns false and hands nothing to the listener.
        assertFalse(bridge.downloadSplashResources(infos, true));
        assertTrue(handed.isEmpty());
        // Shared naming puts every position's files in one folder, which the expected paths below
        // rely on.
        settings.put("nameFileByVideoMD5", 1);
        assertTrue(bridge.downloadSplashResources(infos, true));

        // pos1 gives one image, because its video hashes to the same file. pos2 gives only its
        // video, named by intro.mp4. pos3 gives nothing.
        assertEquals(2, handed.size());
        SplashDownloadRes img = handed.get(0);
        SplashDownloadRes vid = handed.get(1);
        assertEquals(SplashDownloadRes.ResType.IMG, img.getType());
        assertEquals("cl1", img.getCl());
        assertEquals(FileNameResolver.getFile("pos1", imageUrl, true).getAbsolutePath(), img.getPath());
        assertEquals(SplashDownloadRes.ResType.VIDEO, vid.getType());
        assertEquals(FileNameResolver.getFile("pos2", "intro.mp4", true).getAbsolutePath(), vid.getPath());

        // Reporting failure fetches the resource again. The file: URIs point at local temp files,
        // so the fetch works offline.
        img.getCallback().onFailed(img);
        vid.getCallback().onFailed(vid);
        // Downloads run on a background thread, so the test polls until the renamed file appears.
        assertArrayEquals(Files.readAllBytes(image.toPath()), awaitFile(img.getPath()));
        assertArrayEquals(Files.readAllBytes(video.toPath()), awaitFile(vid.getPath()));

        SDKStatus.setSDKVersionCode(69);
        assertFalse(bridge.downloadSplashResources(infos, true));
    }

    private File source(String text) throws Exception {
        // The sources live in the cache dir and are fetched through file: URIs, so no network is
        // needed.
        File file = File.createTempFile("splash", ".bin", app.getCacheDir());
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /**
     * Polls every 50 ms for up to 100 tries, about 5 seconds. If the file never appears,
     * readAllBytes throws and the test fails.
     */
    private static byte[] awaitFile(String path) throws Exception {
        File file = new File(path);
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        return Files.readAllBytes(file.toPath());
    }
}
