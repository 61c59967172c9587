package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.lannera.melmelix.service.MelmeLixService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.shadows.ShadowSvpnSessionLib;
import stubs.shadows.ShadowVpnServiceBuilder;

/**
 * Stand-in for the system's hosting of MelmeLixService in its own process: builds the real service
 * under Robolectric, and makes every bindService of the app connect to its binder.
 */
public final class ServiceHost {
    private static ServiceController<MelmeLixService> controller;
    private static MelmeLixService service;

    private ServiceHost() {
    }

    /**
     * Creates the service and registers its binder for the app's binds (call before binding); the
     * session and tunnel stand-ins start empty.
     */
    public static MelmeLixService start() {
        stop();
        ShadowSvpnSessionLib.reset();
        ShadowVpnServiceBuilder.reset();
        controller = Robolectric.buildService(MelmeLixService.class).create();
        service = controller.get();
        // Android passes onBind the Intent that was given to bindService; here it gets null, and
        // the one binder it returns answers every bind to this component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MelmeLixService.class), service.onBind(null));
        return service;
    }

    /**
     * Destroys the service start made, so its session threads stop reporting into later runs;
     * call it when a run ends.
     */
    public static void stop() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    /** Hands the service the starts (startService / startForegroundService) made since the last call. */
    public static void deliverStarts() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (MelmeLixService.class.getName().equals(intent.getComponent().getClassName())) {
                // Android gives each start its own increasing startId; here every start gets 1 and
                // flags 0.
                service.onStartCommand(intent, 0, 1);
            }
        }
    }
}
