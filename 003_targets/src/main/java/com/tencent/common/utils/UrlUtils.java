/*
 * Checks whether a string, trimmed first, has an http or https scheme in any letter case and a
 * non-empty host; null gives false.
 */
package com.tencent.common.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {
    /**
     * An http or https URL with a host.
     */
    public static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost());
    }
}
