/*
 * Answers whether a package is installed by first checking a process-wide set of packages marked
 * installed, then asking the package manager. A marked package keeps the installed answer even
 * after the system removes it, because the set offers no way to remove a name.
 */
package com.qq.e.comm.plugin.download;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qq.e.comm.plugin.download.status.InstallStatusChecker;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which downloaded packages are installed: those marked so, and those that the system has.
 */
public class DownloadRecords {
    private static final DownloadRecords INSTANCE = new DownloadRecords();

    /**
     * A concurrent set, so marking and checking can run on different threads without locking.
     */
    private final Set<String> installed = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static DownloadRecords getInstance() {
        return INSTANCE;
    }

    public void markInstalled(String packageName) {
        installed.add(packageName);
    }

    public int getInstallState(Context context, String packageName) {
        if (installed.contains(packageName)) {
            return InstallStatusChecker.STATE_INSTALLED;
        }
        // getPackageInfo throws NameNotFoundException for a package the system lacks, which gives
        // the not-installed answer. Flags 0 asks for no extra details.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return InstallStatusChecker.STATE_INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            return InstallStatusChecker.STATE_NOT_INSTALLED;
        }
    }
}
