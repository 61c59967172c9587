package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.lannera.melmelix.service.VpnServiceHolder;
import com.lannera.melmelix.service.MelmeLixService;
import com.lannera.melmelix.views.home.HomeActivity;
import com.lannera.melmelix.views.routingmode.RoutingModeActivity;
import com.lannera.melmelix.views.splittunnelling.SplitTunnellingActivity;
import com.lannera.melmelix.views.splittunnelling.SplitTunnellingManager;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import res.R;
import stubs.api.ApiServer;
import stubs.shadows.ShadowSvpnSessionLib;
import stubs.shadows.ShadowVpnServiceBuilder;
import testutil.AppTestBase;

/**
 * The home screen's connect button driving the real MelmeLixService over the session and tunnel
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeVpnTest extends AppTestBase {
    private HomeActivity home;

    @Before
    public void openHome() {
        // Null prepare result: no VPN consent screen interrupts connect.
        ShadowVpnService.setPrepareResult(null);
        fetchAll();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Connecting before the holder has the service would fail, so every test waits here first.
        waitFor(() -> VpnServiceHolder.getInstance().getVpnService() != null);
    }

    private String status() {
        return ((TextView) home.findViewById(R.id.status_text)).getText().toString();
    }

    private void clickConnect() {
        home.findViewById(R.id.connect_button).performClick();
    }

    private void connect() {
        clickConnect();
        // Connect succeeds only once the status text reads connected. A failure leaves waitFor to
        // give up.
        waitFor(() -> home.getString(R.string.connected).equals(status()));
    }

    /** Waits for a dialog with this message, then checks home is not connected. */
    private void assertDialogAndNotConnected(int message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && home.getString(message).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Checks the reset after the dialog appears, so a dialog shown while still connected would
        // fail the test.
        assertEquals(home.getString(R.string.status_not_connected), status());
    }

    @Test
    public void connectTriesTheLinesInOrderBypassesTheChosenAppsAndCarriesPackets() throws Exception {
        // The first node now lists an empty address before 192.0.2.11. The empty one is refused,
        // so the session records both in the order tried.
        server.nodes.set(0, ApiServer.node("us1", "United States", "us", "", "192.0.2.11"));
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity for the chat app so the split tunnelling screen lists it.
        // The wait confirms it ended up in the bypass set before connecting.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(chat, launcher);
        Robolectric.buildActivity(SplitTunnellingActivity.class).setup();
        waitFor(() -> SplitTunnellingManager.getInstance(home).getBypassPackages().contains("com.example.chat"));
        connect();

        assertEquals(Arrays.asList("", "192.0.2.11"), ShadowSvpnSessionLib.hosts);
        // The bypass set reaches the VPN builder as disallowed applications, so that app's traffic
        // skips the tunnel.
        assertTrue(ShadowVpnServiceBuilder.disallowed.contains("com.example.chat"));
        assertNull("global routing", ShadowSvpnSessionLib.smartRouting);
        assertEquals("VPN_SERVICE_CHANNEL", shadowOf(service).getLastForegroundNotification().getChannelId());
        // A 4-byte packet starting with 0x45, the first byte of an IPv4 header, written to the tun
        // device must reach the session exactly once. A packet delivered by the session must then
        // be readable from the device with all 4 bytes.
        ShadowVpnServiceBuilder.device.write(ByteBuffer.wrap(new byte[] {0x45, 0, 0, 20}));
        waitFor(() -> ShadowSvpnSessionLib.packetsSent == 1);
        ShadowSvpnSessionLib.deliver(new byte[] {0x45, 0, 0, 21});
        ByteBuffer in = ByteBuffer.allocate(64);
        ShadowVpnServiceBuilder.device.read(in);
        assertEquals(4, in.position());
    }

    @Test
    public void smartRoutingChosenOnItsScreenReachesTheSession() {
        // Choosing smart mode on its screen is stored before connecting, and the session then
        // receives its routing config as the second element.
        Robolectric.buildActivity(RoutingModeActivity.class).setup().get().findViewById(R.id.smartModeContainer).performClick();
        connect();

        assertEquals("{\"log\":{\"loglevel\":\"warning\"}}", ShadowSvpnSessionLib.smartRouting[1]);
    }

    @Test
    public void disconnectAsksThenStopsTheServiceAndTheTunnel() throws Exception {
        connect();
        clickConnect();
        // Clicking connect while connected asks for confirmation first; only the positive button
        // disconnects.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> home.getString(R.string.status_not_connected).equals(status()));

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        // -1 from read is end of stream, meaning the tunnel device was closed.
        assertEquals("tunnel closed", -1, ShadowVpnServiceBuilder.device.read(ByteBuffer.allocate(64)));
        assertNull(ShadowSvpnSessionLib.session);
        // The disconnect event carries the address of the server that was connected.
        waitFor(() -> server.events.stream().anyMatch(e -> "Home_Dis".equals(e.get("pid")) && "192.0.2.10:443".equals(e.get("vpnsrv"))));
    }

    @Test
    public void serverKickShowsItsKickType() {
        connect();
        ShadowSvpnSessionLib.kick(3);

        assertDialogAndNotConnected(R.string.kick_type_3_desc);
    }

    /** The system revokes through the service's binder, as it does for any VpnService. */
    @Test
    public void revokedTunnelShowsTheTunKickedDialog() throws Exception {
        connect();
        // LAST_CALL_TRANSACTION on a VpnService binder is the system's revoke call, which runs
        // onRevoke.
        service.onBind(null).transact(IBinder.LAST_CALL_TRANSACTION, Parcel.obtain(), null, IBinder.FLAG_ONEWAY);

        assertDialogAndNotConnected(R.string.tun_kicked_desc);
    }

    @Test
    public void everyLineRefusedShowsTheConnectFailDialog() {
        // A node with only the empty address makes every protocol fail. The failure event lists
        // all three protocols tried.
        server.nodes.set(0, ApiServer.node("us1", "United States", "us", ""));
        clickConnect();

        assertDialogAndNotConnected(R.string.connect_fail_desc);
        waitFor(() -> server.events.stream().anyMatch(e -> "loginfail".equals(e.get("pid")) && "ss5.xray,ss5.quic2,ss5.tls".equals(e.get("protoType"))));
    }

    /**
     * The bind's connection stays queued on the main looper until home has given up waiting for
     * it (about 5 s); the views change on the main thread.
     */
    @Test
    public void bindThatDoesNotConnectInFiveSecondsResetsHome() throws Exception {
        // Clearing the fragment's vpnRemote makes the connect click bind and wait for the service
        // on waitServiceThread.
        Object fragment = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ReflectionHelpers.setField(fragment, "vpnRemote", null);
        clickConnect();
        // An array so the anonymous watcher can hand back the thread it saw.
        Thread[] writer = new Thread[1];
        ((TextView) home.findViewById(R.id.status_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records which thread changed the status text, so the test can check it was the
                // main thread.
                writer[0] = Thread.currentThread();
            }
        });
        // Joins the waiting thread first, then idles the looper so the reset it queued runs before
        // the asserts.
        ReflectionHelpers.<Thread>getField(fragment, "waitServiceThread").join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(home.getString(R.string.status_not_connected), status());
        assertEquals(Looper.getMainLooper().getThread(), writer[0]);
        assertNull(ShadowSvpnSessionLib.session);
    }

    @Test
    public void serviceLossResetsHome() {
        connect();
        // Calls the first bound connection's disconnect callback, as the system does when the
        // service process dies.
        shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0)
                .onServiceDisconnected(new ComponentName(home, MelmeLixService.class));

        assertEquals(home.getString(R.string.status_not_connected), status());
        assertNull(VpnServiceHolder.getInstance().getVpnService());
    }
}
