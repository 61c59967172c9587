/*
 * Shared helpers for the maker classes: one matches Build.MANUFACTURER against names, the other
 * opens an explicit settings screen with a fallback.
 */
package core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * What the maker helpers share: the maker test and opening a maker's settings screen.
 */
class PowerSettings {

    /**
     * Case-insensitive exact match, so a MANUFACTURER in capitals still matches the lower-case
     * names. No names means false.
     */
    static boolean isMaker(String... makers) {
        for (String maker : makers) {
            if (maker.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the given screen of the maker's settings app; where it is missing, the app's details
     * page. NEW_TASK because callers pass the application context.
     */
    static void open(Context context, String packageName, String className) {
        // Any failure to start the explicit component, such as the screen not existing, goes to
        // the fallback.
        try {
            context.startActivity(new Intent().setComponent(new ComponentName(packageName, className))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            // The fallback is not guarded, so its own failure reaches the caller.
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
