/*
 * Shows a short toast on the application context, with the success text for true and the failure
 * text for false.
 */
package com.tencent.mtt.browser.share.export.targets;

import android.widget.Toast;

import com.tencent.mtt.browser.engine.AppComponents;
import com.tencent.mtt.external.R;

class ShareFailureNotifier {
    static void showResult(boolean success) {
        Toast.makeText(AppComponents.getInstance().getAppContext(), success ? R.string.share_succeeded : R.string.share_failed,
                Toast.LENGTH_SHORT).show();
    }
}
