/*
 * Checks whether the device maker is one of those listed and opens that maker's background
 * start-up screen. Callers test isDevice before calling openSettings.
 */
package core;

import android.content.Context;

/**
 * Vivo and iQOO devices: their background start-up screen, where the app is allowed to keep running.
 */
public class VivoPowerHelper {

    public static boolean isDevice() {
        return PowerSettings.isMaker("vivo", "iqoo");
    }

    public static void openSettings(Context context) {
        // Falls back to the app details page when this screen cannot be opened.
        PowerSettings.open(context, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
    }
}
