/*
 * Runs the application's onCreate again under a chosen process name and compares what it set up.
 * startIn makes the activity manager report this pid under that name and clears Firebase's
 * instances. It then counts how many observers onCreate added to the process lifecycle. The main
 * process adds one observer; the VPN process adds none. Both start Firebase.
 */
package com.lannera.melmelix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.FirebaseApp;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the application sets up depends on the process it starts in.
 */
@RunWith(RobolectricTestRunner.class)
public class TkApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the application again in a process of this name; answers the lifecycle observers it added. */
    private int startIn(String processName) {
        // The entry uses this process's own pid, so the application finds its name under that pid.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null)));
        // Clears Firebase first, so a non-empty app list afterwards proves this onCreate started
        // it.
        FirebaseApp.clearInstancesForTest();
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int before = lifecycle.getObserverCount();
        app.onCreate();
        // The difference counts only observers this onCreate added, ignoring ones left from
        // earlier starts.
        return lifecycle.getObserverCount() - before;
    }

    @Test
    public void mainProcessWatchesTheAppLifecycleAndStartsFirebase() {
        assertEquals(1, startIn(app.getPackageName()));
        assertFalse(FirebaseApp.getApps(app).isEmpty());
    }

    @Test
    public void vpnProcessStartsFirebaseOnly() {
        assertEquals(0, startIn(app.getPackageName() + ":vpn_service"));
        assertFalse(FirebaseApp.getApps(app).isEmpty());
    }
}
