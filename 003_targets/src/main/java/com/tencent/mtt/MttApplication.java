/*
 * Stores the application object in a static field during onCreate so code without a context can
 * reach it.
 */
package com.tencent.mtt;

import android.app.Application;
import android.content.Context;

public class MttApplication extends Application {
    public static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }
}
