// Stand-in for the ad SDK's shell, not rebuilt here: the app's start hands it the app context and the
// settings that the shell passes to the plug-in.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.managers.setting.SM;

import org.json.JSONObject;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private Context appContext;
    private SM sm;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, JSONObject settings) {
        appContext = context.getApplicationContext();
        sm = new SM(appContext, settings);
    }

    public Context getAppContext() {
        return appContext;
    }

    public SM getSM() {
        return sm;
    }
}
