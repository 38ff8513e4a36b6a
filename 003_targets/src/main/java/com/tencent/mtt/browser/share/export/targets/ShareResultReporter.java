package com.tencent.mtt.browser.share.export.targets;

import android.util.Log;

/**
 * Where the targets report how a share ended: 0 shared, -1 cancelled, -2 failed. The report goes to
 * the log.
 */
class ShareResultReporter {
    static final String TAG = "ShareResult";
    private static final ShareResultReporter INSTANCE = new ShareResultReporter();

    static ShareResultReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Logs "target <id>: <code>", for example "target 4: -2". The tests read these lines back by
     * TAG, so keep this format.
     */
    void onShareResult(int code, int targetId) {
        Log.i(TAG, "target " + targetId + ": " + code);
    }
}
