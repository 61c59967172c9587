/*
 * Checks whether the device maker is one of those listed and opens that maker's startup list.
 * Callers test isDevice before calling openSettings.
 */
package core;

import android.content.Context;

/**
 * Oppo, Realme and OnePlus devices: their startup manager screen, where the app is allowed to keep running.
 */
public class OppoPowerHelper {

    public static boolean isDevice() {
        return PowerSettings.isMaker("oppo", "realme", "oneplus");
    }

    public static void openSettings(Context context) {
        // Falls back to the app details page when this screen cannot be opened.
        PowerSettings.open(context, "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
    }
}
