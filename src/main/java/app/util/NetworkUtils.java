package app.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.AppContext;

public abstract class NetworkUtils {
    public static final boolean isNetworkConnected() {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService("connectivity");
        NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
        boolean ret = false;
        if (localNetworkInfo != null) {
            ret = localNetworkInfo.isConnected();
        }
        return ret;
    }
}
