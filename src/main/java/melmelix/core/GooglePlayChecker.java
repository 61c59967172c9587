/*
 * Classifies the device's Google Play setup into one of four status strings, testing in order that
 * three GMS-related packages are installed, that Play services reports success, and that the Play
 * Store package is present. The first failing test decides the result. Only when all pass does it
 * start a background thread that connects to the Play Store site and reports the outcome through
 * MelmeLixConfigMgr.logPage, without waiting for it.
 */
package melmelix.core;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lannera.melmelix.service.MelmeLixConfigMgr;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class GooglePlayChecker {
    public static String checkGooglePlayStatus(Context context){
        // Returns false as soon as any one of the three packages is missing.
        if (!hasGmsPackages(context)) {
            return "notinstallgoogle_GMS";
        }
        if (!isGooglePlayServicesAvailable(context)) {
            return "GooglePlayServiceNotAvail";
        }
        if (!isPlayStoreInstalled(context)) {
            return "PlayStoreNotInstalled";
        }

        // The connection test runs on its own thread, so the returned "GooglePlayAvail" does not
        // depend on its outcome.
        checkPlayStoreConnectivityAsync();
        return "GooglePlayAvail";
    }

    static void checkPlayStoreConnectivityAsync() {
        new Thread(() -> {
            checkPlayStoreConnection();
        }).start();
    }

    private static boolean hasGmsPackages(Context context) {
        String[] packages = new String[] { "com.google.android.gms", "com.android.vending", "com.google.android.gsf" };
        PackageManager pm = context.getPackageManager();

        for (String pkg : packages) {
            try {
                pm.getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        return true;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(context);
        // 0 表示 Google Play 服务可用
        if (resultCode != ConnectionResult.SUCCESS) {
            api.isUserResolvableError(resultCode);
            return false;
        }

        return true;
    }

    public static boolean isPlayStoreInstalled(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo("com.android.vending", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void checkPlayStoreConnection(){
        try{
            // Any exception, including a connect timeout after 15 seconds, is reported as a
            // failure; an HTTP error status still reports OK because the response code is read but
            // not compared.
            HttpURLConnection conn = (HttpURLConnection)(new URL("https://play.google.com/store")).openConnection();
            conn.setConnectTimeout(15000);
            conn.connect();
            conn.getResponseCode();
            conn.disconnect();
            MelmeLixConfigMgr.getInstance().logPage("checkPlayStoreConnOK");
        }catch (Exception e){
            MelmeLixConfigMgr.getInstance().logPage("checkPlayStoreConnFail");
        }
    }

}
