/*
 * Runs the app under Robolectric and plays, in order, the callers of four modules: the ad
 * plug-in's shell and bridge, the quick-login account page, the share targets and the video player
 * factory, printing what each step returns or starts. Fake apps, a package installer and a QQ
 * package are added to the shadow package manager along the way. The share step runs against a
 * local ShareServer and polls the main looper until the QR code is drawn.
 */
package com.tencent.mtt.browser.share.export.targets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashDownloadRes;
import com.qq.e.comm.StubVisitor;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.plugin.PluginBridge;
import com.qq.e.comm.plugin.download.ApkInstallReceiver;
import com.qq.e.comm.plugin.download.DownloadTask;
import com.qq.e.comm.plugin.model.ResourceInfo;
import com.tencent.mtt.QbActivityBase;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.ui.dialog.ContentDialog;
import com.tencent.mtt.base.ui.dialog.IconListDialog;
import com.tencent.mtt.browser.account.IWTLoginStateListener;
import com.tencent.mtt.browser.account.IWtloginCallBack;
import com.tencent.mtt.browser.account.index.WTQuikLogin;
import com.tencent.mtt.browser.share.ShareInfo;
import com.tencent.mtt.video.export.FeatureSupport;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IH5VideoProxy;
import com.tencent.mtt.video.export.PlayerEnv;
import com.tencent.mtt.video.export.VideoEngine;
import com.tencent.tbs.video.VideoPlayerFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import oicq.wlogin_sdk.request.WtloginHelper;
import shareserver.ShareServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The app started from its manifest under Robolectric, with each part's caller doing its share. It
 * lies in the share targets' package, as their caller, the share menu, does.
 * Run with: mvn -q -B test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // setup() runs the activity through its lifecycle up to resumed before any module is
        // called.
        QbActivityBase activity = Robolectric.buildActivity(QbActivityBase.class).setup().get();
        System.out.println("app started: " + app.getClass().getName() + ", showing " + activity.getClass().getName());
        // The steps share one app and package manager, so their order matters: targets() runs
        // after index() has installed the QQ package.
        plugin();
        index();
        targets();
        video();
    }

    /** 001_plugin: the ad SDK's shell loads the plug-in and the app registers its listeners. */
    private void plugin() throws Exception {
        JSONObject settings = new JSONObject().put("nameFileByVideoMD5", 1).put("request_ad_data_outter_flow", 1);
        GDTADManager.getInstance().initWith(app, settings);
        SDKStatus.setSDKVersionCode(90);
        GlobalSetting.setChannel(1001);
        StubVisitor shell = StubVisitor.getInstance();
        // The shell's callbacks here only print what they receive; the two that return a boolean
        // return true.
        shell.setAppDownloadCallback((taskId, appName, packageName) ->
                System.out.println("plugin: app heard download " + taskId + " of " + appName + " (" + packageName + ")"));
        shell.setCustomLandingPageListener((context, url, clickInfo) -> {
            System.out.println("plugin: app opens its landing page " + url);
            return true;
        });
        shell.setCustomAdDataGenerator((clickInfo, requestParam, callback) -> {
            System.out.println("plugin: app loads ad data for " + clickInfo + " " + requestParam);
            return true;
        });
        // The app's own downloader gives each resource back as failed, so the plug-in fetches it.
        shell.setSplashCustomSettingListener(resList -> {
            for (SplashDownloadRes res : resList) {
                System.out.println("plugin: splash " + res.getType() + " queued for " + res.getPath());
                res.getCallback().onFailed(res);
            }
            return true;
        });

        PluginBridge bridge = PluginBridge.getInstance();
        // Its JSON names the tag 'gdt' and id 7 under which the posted notification is looked up
        // after the install.
        DownloadTask task = new DownloadTask(7, "Reader", "com.example.reader", null,
                new JSONObject().put("notifyTag", "gdt").put("notifyId", 7).put("autoLaunch", 1).put("reportData", "ad=7"));
        // Reports the task as downloaded before the install steps below reuse the same task.
        bridge.notifyDownloadComplete(task);
        JSONObject info = new JSONObject();
        bridge.putChannelInfo("channel", info);
        System.out.println("plugin: channel info " + info);
        System.out.println("plugin: landing page opened " + bridge.jumpToCustomLandingPage2(app, "https://example.com/landing", "click"));
        System.out.println("plugin: custom ad data asked " + bridge.loadCustomAdData2("click", Collections.singletonMap("pos", "p1"),
                new com.qq.e.comm.pi.ICustomAdDataGenerator.LoadADCallback() {
                }));
        System.out.println("plugin: setting dir " + bridge.getSettingDir2());
        System.out.println("plugin: device " + bridge.getDeviceInfo2());
        System.out.println("plugin: auto install allowed " + bridge.isAutoInstallAllowed());

        // A tiny local file is the splash image, reached by a file URI.
        File image = new File(app.getCacheDir(), "splash.png");
        Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        ResourceInfo splash = new ResourceInfo("pos1", image.toURI().toString(), null, null, 0, "cl1");
        System.out.println("plugin: splash preload handed over " + bridge.downloadSplashResources(Collections.singletonList(splash), true));
        // The cache file the resolver names for this position and URL, the path checked below.
        File stored = com.qq.e.comm.plugin.resource.cache.FileNameResolver.getFile("pos1", image.toURI().toString(), true);
        // Polls up to 100 times 50 ms, five seconds, for the file; if it never appears, its length
        // prints as 0.
        for (int i = 0; i < 100 && !stored.exists(); i++) {
            Thread.sleep(50);
        }
        System.out.println("plugin: splash image fetched: " + stored.length() + " bytes at " + stored);

        // The device has a package installer, and after the install the app with its launch activity.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Lets the installer activity match VIEW intents for content URIs of the APK MIME type.
        IntentFilter installs = new IntentFilter(Intent.ACTION_VIEW);
        installs.addDataScheme("content");
        installs.addDataType("application/vnd.android.package-archive");
        addActivity(packages, new ComponentName("com.android.packageinstaller", "InstallStart"), installs);
        File apk = new File(app.getCacheDir(), "reader.apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        // Prints installApk's result and the next intent started, or null if none.
        System.out.println("plugin: install started " + ApkInstallReceiver.getInstance().installApk(app, apk, task)
                + ": " + shadowOf(app).getNextStartedActivity());
        // A MAIN/LAUNCHER filter makes com.example.reader.Main the package's launch activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        addActivity(packages, new ComponentName("com.example.reader", "com.example.reader.Main"), launcher);
        // Announces the reader package as added; the data URI uses the package: scheme with its
        // name.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader")));
        // Idling the main looper delivers the broadcast before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("gdt", 7);
        System.out.println("plugin: notification posted: " + posted.extras.getString(Notification.EXTRA_TITLE)
                + " / " + posted.extras.getString(Notification.EXTRA_TEXT));
        System.out.println("plugin: app launched: " + shadowOf(app).getNextStartedActivity());
    }

    /**
     * Adds the component only if missing, then attaches the filter.
     */
    private static void addActivity(ShadowPackageManager packages, ComponentName component, IntentFilter filter)
            throws Exception {
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    /** 002_index: the account page logs in through WTQuikLogin. */
    private void index() {
        // Account 10001 is registered with 'secret', the value the first normalLogin sends after
        // the prefix.
        WtloginHelper.registerAccount("10001", "secret", "Alice", false);
        WTQuikLogin.init(app, new IWtloginCallBack() {
            public void startActivityForResult(Intent intent, int requestCode) {
                System.out.println("index: quick login starts " + intent.getComponent().getClassName() + " for result "
                        + requestCode + " with " + intent.getStringExtra("key_action") + ", public key of "
                        + intent.getBundleExtra("key_params").getByteArray("publickey").length + " bytes");
            }

            public void deleteUser(String userAccount) {
            }
        });
        WTQuikLogin login = WTQuikLogin.getInstance();
        // onLoginFail below reads its text from the extras under 'message', the same key set here.
        login.setKEY_MSG_MESSAGE("message");
        login.setqqLoginFailMsg("QQ is not installed");
        login.addWTLoginStateListener(new IWTLoginStateListener() {
            public void onLoginSucc(AccountInfo account) {
                System.out.println("index: logged in " + account.qq + " (" + account.nickName + "), skey " + account.skey);
            }

            public void onLoginFail(String userAccount, int reasonCode, Bundle extraInfo) {
                System.out.println("index: login of '" + userAccount + "' failed " + reasonCode + ": "
                        + extraInfo.getString("message"));
            }

            public void onShowCheckImage(String userAccount, Bitmap checkImage) {
                System.out.println("index: picture check for " + userAccount);
            }
        });
        // Passwords go with sUserEnterPassWordPrefix in front; the first attempt uses the
        // registered password, the second a different one.
        login.normalLogin("10001", WTQuikLogin.sUserEnterPassWordPrefix + "secret");
        login.normalLogin("10001", WTQuikLogin.sUserEnterPassWordPrefix + "wrong");
        // Quick login before QQ's package exists, then again after installPackage adds it.
        login.quikLogin();
        // installPackage adds QQ to the shadow package manager with no activities.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        login.quikLogin();
    }

    /** 003_targets: the share menu hands one page to each share target. */
    private void targets() throws Exception {
        // Same server setup as the QR test: ShareRequest's settings get the local server URL, the
        // source of the short link.
        ShareServer server = new ShareServer();
        app.getSharedPreferences(ShareRequest.SETTINGS, 0).edit().putString(ShareRequest.SERVER_URL, server.getUrl()).commit();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Only notes takes plain-text sends; pages takes only the web-page action, which
        // WebPageShareTarget checks for.
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addDataType("text/plain");
        addActivity(packages, new ComponentName("com.example.notes", "com.example.notes.Share"), sends);
        addActivity(packages, new ComponentName("com.example.pages", "com.example.pages.Share"),
                new IntentFilter("com.dw.quan.action.ACTION_SHARE_WEBPAGE"));

        AppShareDialog chooser = new AppShareDialog();
        share(chooser, page());
        ViewGroup rows = ((IconListDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("targets: chooser row " + i + ": " + ((TextView) rows.getChildAt(i)).getText());
        }
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        System.out.println("targets: other apps sent " + sent() + ", share type " + chooser.getShareType());

        ShareInfo text = page();
        // Content type 4 sends QQ the text directly; the page, type 1, takes the other path, which
        // the tests show needs a QQ package, here installed by index().
        text.setContentType(4);
        share(new QQShareTarget(), text);
        System.out.println("targets: QQ got the text through " + sent());
        share(new QQShareTarget(), page());
        System.out.println("targets: QQ got the page through " + sent());

        // True here: the pages app handles the action, the URL is https and the menu value is 0.
        System.out.println("targets: web page share possible " + WebPageShareTarget.canShareWebPage("https://example.com/news", 0));
        share(new WebPageShareTarget(), page());
        // The web page share's extras include url, title, summary and appname.
        Intent webPage = shadowOf(app).getNextStartedActivity();
        System.out.println("targets: web page sent " + webPage + " for " + webPage.getStringExtra("url"));

        // The QR target shows its dialog and code from share alone, with no execute.
        ShareInfo qr = page();
        new QrCodeShareTarget().share(qr);
        ImageView code = null;
        // Polls up to 500 times 20 ms until the QR image view holds a bitmap, looking the view up
        // only once the latest dialog is a ContentDialog.
        for (int i = 0; i < 500 && (code == null || !(code.getDrawable() instanceof BitmapDrawable)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (ShadowDialog.getLatestDialog() instanceof ContentDialog) {
                // The QR dialog: the title, the code's area and the hint, stacked.
                ViewGroup root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
                ViewGroup content = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
                code = (ImageView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
            }
        }
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        System.out.println("targets: QR code of " + qr.getUrl() + " shown, " + bitmap.getWidth() + " pixels wide");
        // Stopped only after the code is shown, since the short link comes from this server.
        server.stop();
    }

    /**
     * The page every target receives; each call builds a fresh ShareInfo, so changes such as
     * setContentType(4) stay local.
     */
    private static ShareInfo page() {
        ShareInfo info = new ShareInfo();
        info.setTitle("News");
        info.setDescription("Today's news");
        info.setShareText("Today's news");
        info.setUrl("https://example.com/news");
        info.setContentType(1);
        return info;
    }

    /**
     * share before execute: execute works on the stored ShareInfo.
     */
    private static void share(ShareTargetBase target, ShareInfo info) {
        target.share(info);
        target.execute();
    }

    /**
     * The next activity the app started, or null when none is left.
     */
    private Intent sent() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** 004_video: the web view asks for a player for a page's video. */
    private void video() {
        IH5VideoProxy proxy = new IH5VideoProxy() {
            @Override
            public Context getContext() {
                return app;
            }
        };
        // With a null context the factory uses the proxy's, as VideoPlayerFactoryTest checks, so
        // the player's context is app.
        VideoEngine.Player player = (VideoEngine.Player) VideoPlayerFactory.getInstance()
                .createPlayer(null, proxy, new H5VideoInfo(), new FeatureSupport(), new PlayerEnv());
        System.out.println("video: created " + player + " with context " + player.context
                + ", engine host context " + VideoEngine.getInstance().getVideoHost().getContext());
    }
}
