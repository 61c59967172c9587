/*
 * Checks whether the device maker is one of those listed and opens that maker's autostart screen.
 * Callers test isDevice before calling openSettings.
 */
package core;

import android.content.Context;

/**
 * Xiaomi, Redmi and Poco devices: their autostart screen, where the app is allowed to keep running.
 */
public class XiaomiPowerHelper {

    public static boolean isDevice() {
        return PowerSettings.isMaker("xiaomi", "redmi", "poco");
    }

    public static void openSettings(Context context) {
        // Falls back to the app details page when this screen cannot be opened.
        PowerSettings.open(context, "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
    }
}
