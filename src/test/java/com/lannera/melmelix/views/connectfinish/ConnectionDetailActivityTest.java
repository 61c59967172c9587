/*
 * Drives home into a connected state through the status callback its fragment registers, confirms
 * a disconnect, and checks that the detail screen started from home shows the server address,
 * protocol and the sent, received and total counts. The TrafficCounter singleton is the state
 * shared between the two sides: the callback fills it, and the detail and report screens read it.
 * The second test sets the counter directly and builds the report screen from an intent that
 * carries only an address.
 */
package com.lannera.melmelix.views.connectfinish;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lannera.melmelix.views.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import melmelix.core.TrafficCounter;
import res.R;
import testutil.AppTestBase;
import vpnstatus.aidl.StatusCallback;

/**
 * A confirmed disconnect on home opens the connection detail with the server's IP and
 * protocol and the traffic totals; the report shows the IP and totals.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionDetailActivityTest extends AppTestBase {

    @Test
    public void disconnectOpensDetailWithIpProtocolAndTotals() throws Exception {
        // A null prepare result means the VPN permission counts as already granted, so home goes
        // on to connect without showing a permission dialog.
        ShadowVpnService.setPrepareResult(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // What the service reports once connected, through the callback home registered with it.
        StatusCallback callback = ReflectionHelpers.getField(
                home.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "vpnCallback");
        // The assertion below shows how these arguments are stored: 2048 lands as received, 512 as
        // sent, and the total is their sum, 2048 + 512 = 2560.
        callback.onTrafficUpdate("192.0.2.10:443", "tls", "com.lannera.melmelix.STATUS_CONNECTED", 60, 2048, 512, 0, 0);
        // The update is applied through main-looper work, so the looper must run before the status
        // text can be read.
        shadowOf(getMainLooper()).idle();
        assertEquals(home.getString(R.string.connected), text(home, R.id.status_text));
        TrafficCounter counter = TrafficCounter.getInstance();
        assertEquals(512 + ":" + 2048 + ":" + 2560, counter.getTxBytes() + ":" + counter.getRxBytes() + ":" + counter.getTotalBytes());

        home.findViewById(R.id.connect_button).performClick();
        // Taps the positive button of the confirm dialog that the connect button opens while
        // connected; the detail screen is started only after this confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        // recreate() destroys and rebuilds the activity, so every value asserted below must
        // survive recreation and cannot rely only on the first onCreate.
        ConnectionDetailActivity detail = Robolectric.buildActivity(ConnectionDetailActivity.class, open).setup().recreate().get();

        assertEquals("Server: 192.0.2.10:443", text(detail, R.id.connection_ip));
        assertEquals("Protocol: tls", text(detail, R.id.connection_proto));
        // The expected text is built from the counter's current values rather than literals, so it
        // holds whatever the counter keeps after the disconnect.
        assertEquals("Sent: " + counter.getTxBytes() + " bytes", text(detail, R.id.connection_tx));
        assertEquals("Received: " + counter.getRxBytes() + " bytes", text(detail, R.id.connection_rx));
        assertEquals("Total: " + counter.getTotalBytes() + " bytes", text(detail, R.id.connection_total));
    }

    @Test
    public void reportShowsIpAndTotalsWithoutProtocol() {
        // Sets sent 100, received 200 and total 300; only the total, 300, is asserted below.
        TrafficCounter.getInstance().setCounters(100, 200, 300);
        ConnectionReportActivity report = Robolectric.buildActivity(ConnectionReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConnectionReportActivity.class).putExtra("connectedIp", "192.0.2.10")).setup().get();
        assertEquals("Server: 192.0.2.10", text(report, R.id.connection_ip));
        // The intent carries no protocol, so the report hides the protocol row instead of showing
        // it empty.
        assertEquals(View.GONE, report.findViewById(R.id.connection_proto).getVisibility());
        assertEquals("Total: 300 bytes", text(report, R.id.connection_total));
    }
}
