package com.lannera.melmelix.service;

import android.app.NotificationChannel;

public abstract class NotificationChannels {
    /**
     * Passes all three arguments unchanged to the NotificationChannel constructor.
     */
    public static NotificationChannel create(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
