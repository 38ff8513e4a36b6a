package com.qq.e.comm.plugin.util;

import com.qq.e.comm.managers.GDTADManager;

import org.json.JSONObject;

/**
 * A feature is on when the settings that the shell hands the plug-in hold 1 under its name.
 */
public class FeatureFlags {
    public static boolean isEnabled(String name) {
        JSONObject settings = GDTADManager.getInstance().getSM().getSettings();
        // optInt gives 0 for a missing or non-numeric entry, so only exactly 1 turns a feature on;
        // without settings every feature is off.
        return settings != null && settings.optInt(name) == 1;
    }
}
