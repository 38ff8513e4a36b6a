package com.tencent.mtt;

import android.app.Activity;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

/**
 * The app's window. While resumed it is the current activity that dialogs and shares open from.
 */
public class QbActivityBase extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        FunctionWindowManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Cleared only while it is still this activity, so another one already set stays current.
        if (FunctionWindowManager.getInstance().getCurrentActivity() == this) {
            FunctionWindowManager.getInstance().setCurrentActivity(null);
        }
        super.onPause();
    }
}
