/*
 * Performs per-process startup: the static block loads the native library, then onCreate disables
 * debug logging, gives AppContext the application context and reads the current process name. The
 * main process adds a lifecycle observer and starts crash reporting. The :vpn_service process
 * starts crash reporting only, and initializes FirebaseApp only if none exists yet. Other
 * processes stop after the shared setup.
 */
package com.lannera.melmelix.application;

import android.app.ActivityManager;
import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

import melmelix.core.DebugLog;

import com.lannera.melmelix.service.AppLifecycleObserver;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.app.Application;

import app.AppContext;

public class TkApplication extends Application {

    static {
        // A failed load is only printed, so startup continues without the native library.
        try
        {
            System.loadLibrary("gojni");
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Matches this pid against the running processes, and returns null if none matches or the
     * service is unavailable.
     */
    private String getProcessName(Context context)
    {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.setEnabled(false);
        AppContext.init(getApplicationContext());
        String pname = getProcessName(this);
        if (getPackageName().equals(pname)) { //主进程
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
            FirebaseApp.initializeApp(this);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } else {
            if (pname != null && pname.contains(":vpn_service")) {
                if(FirebaseApp.getApps(this).isEmpty()) {
                    FirebaseApp.initializeApp(this);
                }
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            }
        }
    }
}
