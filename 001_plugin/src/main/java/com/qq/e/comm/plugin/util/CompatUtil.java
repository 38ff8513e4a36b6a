package com.qq.e.comm.plugin.util;

public class CompatUtil {
    /**
     * Whether the app carries the support library's FileProvider.
     */
    public static boolean hasFileProvider() {
        try {
            Class.forName("android.support.v4.content.FileProvider");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
