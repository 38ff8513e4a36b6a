/*
 * Wraps the platform Notification.Builder behind chainable setters, so a caller builds a download
 * notification in one expression ending in build(). The private constructor picks the builder form
 * the running API level needs and fixes the small icon.
 */
package com.qq.e.comm.plugin.download.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.qq.e.comm.plugin.notification.NotificationHelper;

public class NotificationBuilder {
    private final Notification.Builder builder;

    private NotificationBuilder(Context context) {
        // From API 26 a notification needs a channel, so the builder is tied to the channel that
        // NotificationHelper creates. Older levels have no channels.
        builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, NotificationHelper.CHANNEL_ID)
                : new Notification.Builder(context);
        // Notifications need a small icon to be posted, so every one gets the system's
        // download-done icon.
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
    }

    public static NotificationBuilder create(Context context) {
        return new NotificationBuilder(context);
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationBuilder setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    public NotificationBuilder setIcon(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
