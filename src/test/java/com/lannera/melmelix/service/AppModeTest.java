/*
 * Opens home, waits until the service is bound, then moves the process lifecycle by hand and reads
 * the service's mode field after each event.
 */
package com.lannera.melmelix.service;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lannera.melmelix.views.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.AppTestBase;

/**
 * The app going to the background and back gives the service home bound mode 30, then 1,
 * through the observer TkApplication adds to ProcessLifecycleOwner and VpnServiceHolder.
 */
@RunWith(RobolectricTestRunner.class)
public class AppModeTest extends AppTestBase {

    /**
     * ProcessLifecycleOwner is one per JVM and stays attached to the first run's application, so
     * the run moves its lifecycle as the activities would.
     */
    @Test
    public void backgroundThenForegroundSetsMode30Then1() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> VpnServiceHolder.getInstance().getVpnService() != null);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Starts the lifecycle first, so the ON_STOP below is a real move into the background.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);

        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // The mode is read straight from the service AppTestBase exposes, so no call to the
        // service is needed.
        assertEquals(30, service.mode);

        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertEquals(1, service.mode);
    }
}
