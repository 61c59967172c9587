/*
 * Reads the device's ad-services extension level through one shared instance. Nothing is cached,
 * so each getVersion call queries the platform again.
 */
package adservices;

import android.os.Build;
import android.os.ext.SdkExtensions;

/**
 * The device's ad-services version: the S extension version, which carries ad services.
 */
public final class AdServicesSdkInfo {
    public static final AdServicesSdkInfo INSTANCE = new AdServicesSdkInfo();

    private AdServicesSdkInfo() {
    }

    /** 0 before Android 11, which has no extension versions. */
    public int getVersion() {
        // SdkExtensions is only reached from API R on, so older devices never touch that class.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) : 0;
    }
}
