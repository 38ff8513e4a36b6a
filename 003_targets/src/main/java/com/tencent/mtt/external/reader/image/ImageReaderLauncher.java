/*
 * Writes a bitmap as PNG to one fixed file in the cache directory, overwriting the last, and asks
 * a viewer app to open it through a FileProvider content URI. A failed write returns before any
 * intent is built. The intent carries the ShareInfo's title when there is one, runs in a new task
 * since an application context starts it, and grants read access; with no viewer, nothing happens.
 */
package com.tencent.mtt.external.reader.image;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.tencent.mtt.browser.engine.AppComponents;
import com.tencent.mtt.browser.share.ShareInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user keep an image: it is written to a PNG file and opened in an image viewer.
 */
public class ImageReaderLauncher {
    public static void open(Bitmap bitmap, ShareInfo shareInfo) {
        Context context = AppComponents.getInstance().getAppContext();
        File file = new File(context.getCacheDir(), "qrcode.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/png")
                .putExtra(Intent.EXTRA_TITLE, shareInfo != null ? shareInfo.getTitle() : null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
