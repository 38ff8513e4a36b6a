// Stand-in for the ad SDK shell's setting manager, not rebuilt here: the settings it was handed and
// the folder that it keeps them in.
package com.qq.e.comm.managers.setting;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

public class SM {
    private final Context context;
    private final JSONObject settings;

    public SM(Context context, JSONObject settings) {
        this.context = context;
        this.settings = settings;
    }

    public String getSettingDir() {
        return new File(context.getFilesDir(), "e_qq_com_setting").getAbsolutePath();
    }

    public JSONObject getSettings() {
        return settings;
    }
}
