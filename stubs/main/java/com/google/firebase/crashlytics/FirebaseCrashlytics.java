package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics: crash reporting is not rebuilt here, so it records nothing.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * Does nothing here, whereas Crashlytics turns automatic crash collection on or off.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
