package com.tencent.mtt.base.utils;

public class UrlHelper {
    /**
     * The URL as shared: trimmed, and "" for none.
     */
    public static String prepareShareUrl(String url) {
        // Only surrounding whitespace is removed; the URL itself is not checked.
        return url == null ? "" : url.trim();
    }
}
