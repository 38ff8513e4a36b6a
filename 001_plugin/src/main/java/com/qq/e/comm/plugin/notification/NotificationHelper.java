/*
 * Returns the system notification manager after making sure the download channel exists, so
 * notifications built on CHANNEL_ID can be posted.
 */
package com.qq.e.comm.plugin.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {
    public static final String CHANNEL_ID = "gdt_download";

    /**
     * The system's notification manager, with the plug-in's channel made where channels exist.
     */
    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The lookup avoids re-creating an existing channel on
        // every call. The channel is shown as Downloads, at default importance.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }
}
