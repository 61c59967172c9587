/*
 * Static holder of the application Context. Every identity answer except getLanguage reads through
 * it, so init must run first.
 */
package app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Holds the application context from TkApplication.onCreate, and answers the app's identity
 * (package, version, language, data dir, prefs name) from it.
 */
public abstract class AppContext {
    /**
     * Null until init, so calls before then throw NullPointerException.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns the same object as getContext.
     */
    public static Context getInstance() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /**
     * The prefs file shared by PrefsHelper and the privacy consent is named after the package.
     */
    public static String getPrefsName() {
        // Same value as getPackageName, and so also the same as getKeyPrefix.
        return getPackageName();
    }

    public static String getKeyPrefix() {
        return getPackageName();
    }

    /**
     * The version code, as sent with every request.
     */
    public static String getVersion() {
        // Each call makes a new PackageManager lookup instead of reusing a stored value.
        return String.valueOf(getPackageInfo().versionCode);
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static String getLanguage() {
        // Reads the current default locale each time, so a locale change shows up immediately;
        // works even before init.
        return Locale.getDefault().getLanguage();
    }

    public static String getDataDir() {
        return context.getFilesDir().getAbsolutePath();
    }

    private static PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure is rethrown unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
