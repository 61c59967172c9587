/*
 * Checks whether the device maker is one of those listed and, if so, opens that maker's screen for
 * letting apps run. Callers test isDevice and then call openSettings.
 */
package core;

import android.content.Context;

/**
 * Huawei and Honor devices: their app launch screen, where the app is allowed to keep running.
 */
public class HuaweiPowerHelper {

    public static boolean isDevice() {
        return PowerSettings.isMaker("huawei", "honor");
    }

    public static void openSettings(Context context) {
        // Falls back to the app details page when this screen cannot be opened.
        PowerSettings.open(context, "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
    }
}
