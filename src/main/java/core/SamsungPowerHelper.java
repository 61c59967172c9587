/*
 * Checks whether the maker matches and opens its battery screen, falling back to the app details
 * page. Call isDevice first, then openSettings.
 */
package core;

import android.content.Context;

/**
 * Samsung devices: their battery screen, where the app is allowed to keep running.
 */
public class SamsungPowerHelper {

    public static boolean isDevice() {
        return PowerSettings.isMaker("samsung");
    }

    public static void openSettings(Context context) {
        PowerSettings.open(context, "com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
    }
}
