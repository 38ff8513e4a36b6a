/*
 * Sends debug messages and errors to the platform log under one tag, which tests read back to
 * check outcomes.
 */
package com.qq.e.comm.plugin.log;

import android.util.Log;

/**
 * The plug-in's log, written to android.util.Log.
 */
public class GdtLog {
    public static final String TAG = "gdt_ad_mob";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
