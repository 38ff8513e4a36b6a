/*
 * Looks up each resource by id through the application context that MttApplication stores.
 */
package com.tencent.mtt.base.resources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.tencent.mtt.browser.engine.AppComponents;

/**
 * The app's resources.
 */
public class ResourceHelper {
    public static Bitmap getBitmap(int id) {
        return BitmapFactory.decodeResource(resources(), id);
    }

    public static String getString(int id) {
        return resources().getString(id);
    }

    public static int getDimensionPixelSize(int id) {
        return resources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        // A null theme means theme attributes in the drawable are not resolved.
        return resources().getDrawable(id, null);
    }

    public static int getColor(int id) {
        return resources().getColor(id, null);
    }

    /**
     * Fetched again on each call; before MttApplication.onCreate has run the context is null and
     * this throws a NullPointerException.
     */
    private static Resources resources() {
        return AppComponents.getInstance().getAppContext().getResources();
    }
}
