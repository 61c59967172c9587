package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for the Facebook SDK's app-event logger: ad measurement is not rebuilt here, so it
 * logs nothing.
 */
public class AppEventsLogger {

    /**
     * Does nothing here, whereas the Facebook SDK records an app activation event.
     */
    public static void activateApp(Application application) {
    }
}
