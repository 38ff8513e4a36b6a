/*
 * Keeps a newline-joined list of entries under a key in the "share" preferences. Saving moves an
 * entry to the front and drops the oldest beyond the limit. Sorting puts the listed apps first, in
 * list order, and the rest after them in their given order.
 */
package com.tencent.mtt.browser.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.tencent.mtt.browser.engine.AppComponents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The apps shared to lately, newest first: "C" and the activity name, or "P" and the package name.
 */
public class ShareHelper {
    public static void saveRecentShareApp(String key, String entry, int max) {
        List<String> recent = load(key);
        // Removing before inserting keeps each entry once. For example, with [A,B,C] and a limit
        // of 3, saving B gives [B,A,C]; saving D then gives [D,B,A,C], which is trimmed to
        // [D,B,A].
        recent.remove(entry);
        recent.add(0, entry);
        while (recent.size() > max) {
            recent.remove(recent.size() - 1);
        }
        // Entries are joined with newlines, so an entry that contains a newline comes back split
        // into two.
        prefs().edit().putString(key, TextUtils.join("\n", recent)).apply();
    }

    /**
     * The recent apps first, newest first; the others keep their order.
     */
    public static ArrayList<ResolveInfo> sortByRecent(ArrayList<ResolveInfo> apps, String key) {
        ArrayList<ResolveInfo> sorted = new ArrayList<>();
        for (String entry : load(key)) {
            for (ResolveInfo app : apps) {
                // Builds the same "C" or "P" form that the saved entries use, so the string
                // compare below matches.
                String name = app.activityInfo.name == null ? "P" + app.activityInfo.packageName : "C" + app.activityInfo.name;
                // The contains check keeps an app from being added twice when two entries match
                // it.
                if (entry.equals(name) && !sorted.contains(app)) {
                    sorted.add(app);
                }
            }
        }
        // Apps not in the recent list keep their original relative order.
        for (ResolveInfo app : apps) {
            if (!sorted.contains(app)) {
                sorted.add(app);
            }
        }
        return sorted;
    }

    private static List<String> load(String key) {
        String recent = prefs().getString(key, "");
        // An empty stored value would split into one empty entry, so it is turned into an empty
        // list.
        return recent.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(recent.split("\n")));
    }

    private static SharedPreferences prefs() {
        return AppComponents.getInstance().getAppContext().getSharedPreferences("share", Context.MODE_PRIVATE);
    }
}
