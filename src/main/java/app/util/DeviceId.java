/*
 * Supplies a per-install device identifier by checking, in order, an in-memory cache, a stored
 * preference, the platform ANDROID_ID and finally a random UUID. Whatever value is found first is
 * cached, and a newly derived value is also written back to preferences.
 */
package app.util;

import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import app.AppContext;
import com.lannera.melmelix.service.PrefsHelper;

public abstract class DeviceId {
    private static String cachedId;
    private static final String deviceIdKey = AppContext.getKeyPrefix() + "_deveiceid_key";

    public static String getCachedId() {
        return cachedId;
    }
    public static String getDeviceId(){
        String devId = getCachedId();
        if (!TextUtils.isEmpty(devId))
            return devId;
        // Reads the same "kDevKeyID" key that is written below, so after the first run this branch
        // returns before the platform is queried again.
        devId = PrefsHelper.getInstance().getString("kDevKeyID", "");
        if (!TextUtils.isEmpty(devId)) {
            setCachedId(devId);
            return devId;
        }
        devId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID is replaced by a random UUID, which is stored so later calls and
        // later runs return the same value.
        if (TextUtils.isEmpty(devId)) {
            devId = UUID.randomUUID().toString();
        }
        setCachedId(devId);
        PrefsHelper.getInstance().putString("kDevKeyID", devId);
        return devId;

    }

    public static void setCachedId(String str) {
        cachedId = str;
    }


    private static String spareId = null;
    private static String spareValue = null;



}
