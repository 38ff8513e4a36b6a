/*
 * One process-wide holder gives access to the application context and to the skin manager.
 * ContentDialog adds itself to the manager while started and removes itself when stopped.
 * setNightMode calls onSkinChanged on each listed dialog only when the mode actually changes.
 */
package com.tencent.mtt.browser.engine;

import android.content.Context;

import com.tencent.mtt.MttApplication;
import com.tencent.mtt.base.ui.dialog.ContentDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppComponents {
    private static final AppComponents INSTANCE = new AppComponents();
    private final SkinManager skinManager = new SkinManager();

    public static AppComponents getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        // Null until MttApplication.onCreate has run.
        return MttApplication.sContext;
    }

    public SkinManager getSkinManager() {
        return this.skinManager;
    }

    /**
     * The app's skin. A change of night mode reaches the content dialogs that show.
     */
    public static class SkinManager {
        /**
         * Copy-on-write, so a dialog can add or remove itself during the loop in setNightMode
         * without a ConcurrentModificationException; the loop sees the list as it was when the
         * loop began.
         */
        private final List<ContentDialog> shownDialogs = new CopyOnWriteArrayList<>();
        private volatile boolean nightMode;

        public boolean isNightMode() {
            return this.nightMode;
        }

        public void setNightMode(boolean nightMode) {
            // Setting the current value again notifies no dialog.
            if (this.nightMode != nightMode) {
                this.nightMode = nightMode;
                for (ContentDialog dialog : this.shownDialogs) {
                    dialog.onSkinChanged();
                }
            }
        }

        public void addShownDialog(ContentDialog dialog) {
            this.shownDialogs.add(dialog);
        }

        public void removeShownDialog(ContentDialog dialog) {
            this.shownDialogs.remove(dialog);
        }
    }
}
