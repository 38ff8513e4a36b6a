/*
 * Robolectric tests of the share targets, each handing over a ShareInfo with share, usually
 * followed by execute, and reading the outcome from the started activity, the latest dialog, a
 * toast or the result log. Fake apps with their intent filters are added to the shadow package
 * manager, and chooser rows are found by their labels. The QR tests start a local ShareServer for
 * short links, poll the main looper for work that finishes later, and decode the shown bitmap with
 * ZXing.
 */
package com.tencent.mtt.browser.share.export.targets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mtt.QbActivityBase;
import com.tencent.mtt.base.ui.dialog.IconListDialog;
import com.tencent.mtt.browser.engine.AppComponents;
import com.tencent.mtt.browser.share.ShareInfo;
import com.tencent.mtt.external.qrcode.ZxingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import shareserver.ShareServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTargetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Built and set up before each test; the targets' dialogs are looked up afterwards through
        // ShadowDialog, not through this activity.
        Robolectric.buildActivity(QbActivityBase.class).setup();
    }

    @Test
    public void chooserListsBuiltInItemsThenAppsRecentFirst() throws Exception {
        // notes and mail accept plain-text sends; pages takes only the web-page action, which
        // makes the built-in web-page target usable.
        addApp("com.example.notes", Intent.ACTION_SEND, "text/plain");
        addApp("com.example.mail", Intent.ACTION_SEND, "text/plain");
        addApp("com.example.pages", "com.dw.quan.action.ACTION_SHARE_WEBPAGE", null);
        AppShareDialog chooser = chooser(info(1), new WebPageShareTarget());
        assertEquals("Web page", row(0).getText());
        row(rowOf("com.example.mail")).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.mail.Main", sent.getComponent().getClassName());
        assertEquals("Read this https://example.com/a", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("mail", chooser.getShareType());

        chooser(info(1), new WebPageShareTarget());
        // A new chooser lists the just-used mail app first among the apps, right after the single
        // built-in at row 0.
        assertEquals(1, rowOf("com.example.mail"));
        row(0).performClick();
        assertEquals("com.dw.quan.action.ACTION_SHARE_WEBPAGE", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void specialAppsTakeTheirOwnTargetsUnlessReset() throws Exception {
        addApp("com.tencent.mm", Intent.ACTION_SEND, "text/plain");
        chooser(info(1));
        row(rowOf("com.tencent.mm")).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        // With content type 1 the WeChat row's intent names only the package, matching the
        // package-only call WeChatShareTarget makes with 'com.tencent.mm'.
        assertEquals("com.tencent.mm", sent.getPackage());
        assertNull(sent.getComponent());

        // With content type 10 the same row sends to the app's activity directly, yet the share
        // type is '9', the WeChat target's.
        AppShareDialog chooser = chooser(info(10));
        row(rowOf("com.tencent.mm")).performClick();
        assertEquals("com.tencent.mm.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("9", chooser.getShareType());
    }

    @Test
    public void qqTakesTextDirectlyAndOtherContentThroughItsSdk() throws Exception {
        ShareInfo text = info(4);
        text.setShareText("Hello");
        // Content type 4 takes the text path: the text goes as plain-text EXTRA_TEXT to QQ's
        // JumpActivity.
        run(new QQShareTarget(), text);
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", jump.getComponent().getClassName());
        assertEquals("Hello", jump.getStringExtra(Intent.EXTRA_TEXT));

        // Without a QQ package the non-text path fails: a 'Sharing failed' toast and a -2 result.
        run(new QQShareTarget(), info(1));
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
        addApp("com.tencent.mobileqq", Intent.ACTION_MAIN, null);
        run(new QQShareTarget(), info(1));
        Bundle params = shadowOf(app).getNextStartedActivity().getExtras();
        assertEquals(1, params.getInt("req_type"));
        assertEquals("Title", params.getString("title"));
        assertEquals("Summary", params.getString("summary"));
        assertEquals("https://example.com/a", params.getString("targetUrl"));
        // The first log entry is the failure, so the text share logged no result; 4 is the id QQ's
        // target reports.
        assertEquals("target 4: -2", ShadowLog.getLogsForTag(ShareResultReporter.TAG).get(0).msg);
        assertEquals("target 4: 0", ShadowLog.getLogsForTag(ShareResultReporter.TAG).get(1).msg);
    }

    @Test
    public void webPageShareNeedsItsAppAWebUrlAndAMenuOtherThan2() throws Exception {
        assertFalse(WebPageShareTarget.canShareWebPage("https://example.com/a", 0));
        addApp("com.example.pages", "com.dw.quan.action.ACTION_SHARE_WEBPAGE", null);
        assertTrue(WebPageShareTarget.canShareWebPage("https://example.com/a", 0));
        assertFalse(WebPageShareTarget.canShareWebPage("ftp://example.com/a", 0));
        assertFalse(WebPageShareTarget.canShareWebPage("https://example.com/a", 2));

        run(new WebPageShareTarget(), info(1));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.com/a", sent.getStringExtra("url"));
        assertEquals("Title", sent.getStringExtra("title"));
        assertEquals("Summary", sent.getStringExtra("summary"));
        // title and summary come from the ShareInfo's title and description; appname is 'Browser',
        // not taken from the ShareInfo.
        assertEquals("Browser", sent.getStringExtra("appname"));
    }

    @Test
    public void qrCodeShowsTheServersShortLinkAndIsKeptOnTap() throws Exception {
        ShareServer server = new ShareServer();
        // Stores the local server's URL under ShareRequest's settings name and key, so the QR
        // target asks that server for a short link.
        app.getSharedPreferences(ShareRequest.SETTINGS, 0).edit().putString(ShareRequest.SERVER_URL, server.getUrl()).commit();
        ShareInfo info = info(-1);
        new QrCodeShareTarget().share(info);
        // Waits for both the dialog and a bitmap in the code's image view.
        await(() -> ShadowDialog.getLatestDialog() != null && qrImage().getDrawable() instanceof BitmapDrawable);
        server.stop();
        // The info's URL is replaced by the short link: for a server URL ending in /share, links
        // begin with the same URL ending in /s/ instead.
        assertTrue(info.getUrl().startsWith(server.getUrl().replace("/share", "/s/")));
        assertEquals(info.getUrl(), decode(((BitmapDrawable) qrImage().getDrawable()).getBitmap()));

        AppComponents.getInstance().getSkinManager().setNightMode(true);
        assertEquals(128, qrImage().getImageAlpha());
        AppComponents.getInstance().getSkinManager().setNightMode(false);
        assertEquals(255, qrImage().getImageAlpha());
        qrImage().performClick();
        Intent kept = shadowOf(app).getNextStartedActivity();
        assertEquals("image/png", kept.getType());
    }

    /**
     * The shadow below makes the first ZxingUtils construction throw, so the QR module fails to
     * load once.
     */
    @Test
    @Config(shadows = ShareTargetsTest.ModuleMissingOnce.class)
    public void qrModuleThatFailsToLoadIsRetriedOnTap() throws Exception {
        ShareInfo info = info(1);
        new QrCodeShareTarget().share(info);
        // No server URL is stored in this test, so the URL stays as given, and the hint ends with
        // 'tap to try again' once loading has failed.
        await(() -> ShadowDialog.getLatestDialog() != null && hint().getText().toString().endsWith("tap to try again"));
        assertEquals("https://example.com/a", info.getUrl());
        // Tapping the hint constructs the module again, which now succeeds, and the code of the
        // unchanged URL appears.
        hint().performClick();
        await(() -> qrImage().getDrawable() instanceof BitmapDrawable);
        assertEquals("https://example.com/a", decode(((BitmapDrawable) qrImage().getDrawable()).getBitmap()));
        assertEquals(app.getString(com.tencent.mtt.external.R.string.qrcode_hint), hint().getText().toString());
    }

    /**
     * Robolectric shadow of ZxingUtils; its __constructor__ runs in place of the class's
     * constructor.
     */
    @Implements(ZxingUtils.class)
    public static class ModuleMissingOnce {
        /**
         * Counts every construction attempt, failed or not; only the first, at 0, throws.
         */
        private static int loads;

        @Implementation
        protected void __constructor__() {
            if (loads++ == 0) {
                throw new IllegalStateException("module jar missing");
            }
        }
    }

    private static ShareInfo info(int contentType) {
        ShareInfo info = new ShareInfo();
        info.setContentType(contentType);
        info.setTitle("Title");
        info.setDescription("Summary");
        info.setShareText("Read this");
        info.setUrl("https://example.com/a");
        return info;
    }

    /**
     * share must come before execute, since execute reads the stored ShareInfo.
     */
    private static void run(ShareTargetBase target, ShareInfo info) {
        target.share(info);
        target.execute();
    }

    /**
     * Built-in items are added before run so they are in place when execute builds the chooser's
     * list.
     */
    private static AppShareDialog chooser(ShareInfo info, ShareItem... builtIns) {
        AppShareDialog chooser = new AppShareDialog();
        for (ShareItem item : builtIns) {
            chooser.addBuiltinItem(item);
        }
        run(chooser, info);
        return chooser;
    }

    /**
     * Registers an activity packageName.Main labelled with the package name, so rows can be found
     * by that label; a null type leaves the filter without a MIME type.
     */
    private void addApp(String packageName, String action, String type) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = packageName;
        IntentFilter filter = new IntentFilter(action);
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static ViewGroup rows() {
        return ((IconListDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.list);
    }

    private static TextView row(int index) {
        return (TextView) rows().getChildAt(index);
    }

    /**
     * Returns the first row whose text equals label, or -1 when none does.
     */
    private static int rowOf(String label) {
        for (int i = 0; i < rows().getChildCount(); i++) {
            if (row(i).getText().toString().equals(label)) {
                return i;
            }
        }
        return -1;
    }

    // The QR dialog: the title, the code's area and the hint, stacked.
    private static ViewGroup qrDialogContent() {
        ViewGroup root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
    }

    private static ImageView qrImage() {
        return (ImageView) ((ViewGroup) qrDialogContent().getChildAt(1)).getChildAt(0);
    }

    private static TextView hint() {
        return (TextView) qrDialogContent().getChildAt(2);
    }

    /**
     * Reads the bitmap's pixels into ZXing's luminance source, binarizes and decodes; it throws
     * when no QR code is found, failing the test.
     */
    private static String decode(Bitmap code) throws Exception {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 seconds, idling the main looper each round
     * so posted UI work runs; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
