package com.lannera.melmelix.service;

import android.app.NotificationChannel;
import android.content.res.Resources;
import android.util.TypedValue;

import app.AppContext;

public abstract class NotificationChannels {
    /**
     * Passes all three arguments unchanged to the NotificationChannel constructor.
     */
    public static NotificationChannel create(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    /**
     * The system's status bar height in pixels, 0 where it defines none.
     */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The action bar height of the app's theme in pixels.
     */
    public static int getActionBarHeight() {
        TypedValue value = new TypedValue();
        AppContext.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true);
        return TypedValue.complexToDimensionPixelSize(value.data, Resources.getSystem().getDisplayMetrics());
    }
}
