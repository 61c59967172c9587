/*
 * Base class that the app's Robolectric tests extend. Before each test it resets the static
 * singletons, starts the local API server on a free port, points the RPC calls at it and starts
 * the hosted service. After each test it stops both. Its helpers read a view's text, poll the main
 * looper until a condition holds, and run the splash screen's three fetches. startApp must have
 * run before fetchAll or waitFor is used, because the requests need the property and the server
 * that it sets up.
 */
package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.lannera.melmelix.service.VpnServiceHolder;
import com.lannera.melmelix.service.LoginedUserMgr;
import com.lannera.melmelix.service.MelmeLixConfigMgr;
import com.lannera.melmelix.service.MelmeLixService;
import com.lannera.melmelix.service.PrefsHelper;
import com.lannera.melmelix.views.splittunnelling.SplitTunnellingManager;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.vpn.RpcClient;
import listener.ConfigListener;
import melmelix.core.DailyTaskChecker;
import melmelix.core.TrafficCounter;
import melmelix.core.VpnEventBus;
import stubs.api.ApiServer;
import stubs.host.ServiceHost;

/**
 * Shared setup of the app tests: clears the app's static singletons (they outlive a test's
 * application), starts the API stand-in and points the RPC stand-in at it, and lets a bind to the
 * VPN service reach MelmeLixService's binder.
 */
public abstract class AppTestBase {
    protected ApiServer server;
    protected MelmeLixService service;

    @Before
    public void startApp() throws Exception {
        for (Class<?> c : new Class<?>[] {MelmeLixConfigMgr.class, PrefsHelper.class, LoginedUserMgr.class,
                RpcClient.class, VpnEventBus.class, TrafficCounter.class, SplitTunnellingManager.class,
                DailyTaskChecker.class, VpnServiceHolder.class}) {
            // ReflectionHelpers.setStaticField throws if a class has no static field with this
            // name, so renaming the field in any listed class breaks every test here.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // EventBus.getDefault keeps its instance in defaultInstance, so clearing it drops the
        // subscribers that were registered during an earlier test.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Port 0 lets the system pick a free port, so repeated runs never clash over a fixed one;
        // the real port is read back with getPort.
        server = new ApiServer(0);
        server.start();
        // The RPC calls read this property on each request, so it must be set before the first
        // one. It is a global JVM property and stays set after the test.
        System.setProperty("melmelix.api.url", "http://127.0.0.1:" + server.getPort());
        // The returned object is the same service that the app's binds reach, so a test can
        // inspect it directly.
        service = ServiceHost.start();
    }

    @After
    public void stopApp() {
        ServiceHost.stop();
        server.stop();
    }

    protected static String text(Activity activity, int id) {
        // If id is not in the activity's layout, findViewById gives null and getText throws; a
        // view that is not a TextView fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Idles the main looper, where the replies arrive, until done holds (at most 5 s). */
    protected static void waitFor(BooleanSupplier done) {
        // At most 500 rounds of a 10 ms sleep plus one idle, so about 5 s, or more if idling takes
        // time. The condition is tested before each round, so one that already holds returns
        // without sleeping.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed and ending the wait
                // early.
                throw new AssertionError(e);
            }
            // Runs the tasks already queued on the main looper, so results that background threads
            // posted there are delivered between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is tested once more after the loop, so one that became true during the
        // last idle still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Fetches config, account and lines as the splash screen does, and waits for all three. */
    protected static void fetchAll() {
        // These callbacks ignore the outcome; success is judged instead by the state that is
        // polled below.
        ConfigListener none = new ConfigListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        };
        MelmeLixConfigMgr mgr = MelmeLixConfigMgr.getInstance();
        mgr.refreshConfig();
        mgr.fetchSelfVpn(none);
        mgr.refreshServerLines(none);
        // Each check stands for one request's result. kHomeDesc is in the server's default config,
        // so a test that removes it, or any request that fails, leaves the condition false until
        // the wait times out.
        waitFor(() -> mgr.getApiConfig().containsKey("kHomeDesc") && mgr.getServerLines() != null
                && LoginedUserMgr.getInstance().getUser() != null);
    }
}
