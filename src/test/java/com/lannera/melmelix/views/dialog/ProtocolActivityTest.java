/*
 * Opens the protocol screen from home, picks UDP, and checks three results: the choice is stored,
 * it is marked when the screen is opened again without an intent, and home's protocol text follows
 * each pick. A VpnEventBus listener then reads MelmeLixConfigMgr's chosen protocol while the event
 * is being delivered. This proves the new choice is saved before the event goes out, and that a
 * listener may unregister itself during dispatch.
 */
package com.lannera.melmelix.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.lannera.melmelix.service.MelmeLixConfigMgr;
import com.lannera.melmelix.views.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import melmelix.core.VpnEventBus;
import melmelix.core.VpnEventListener;
import res.R;
import testutil.AppTestBase;

/**
 * The protocol picked from home is stored, marked on the next visit and shown on home.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest extends AppTestBase {

    /**
     * Reads which drawable resource the ImageView was created from, through Robolectric's drawable
     * shadow; this tells the checked icon apart from the unchecked one.
     */
    private static int mark(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickedProtocolIsStoredMarkedAndShownOnHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.protocol_button).performClick();
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Nothing has been picked yet, so automatic is the marked default.
        assertEquals(R.drawable.ic_checked, mark(protocol, R.id.protocol_auto_check));

        protocol.findViewById(R.id.protocol_udp).performClick();
        assertTrue(protocol.isFinishing());
        // Home's text changes while the protocol screen is still on top, so the update reaches
        // home without home being resumed.
        assertEquals("UDP", text(home, R.id.protocol_text));

        ProtocolActivity again = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertEquals(R.drawable.ic_checked, mark(again, R.id.protocol_udp_check));
        assertEquals(R.drawable.ic_unchecked, mark(again, R.id.protocol_auto_check));

        // A listener reads the saved protocol, then leaves the bus while it is told.
        String[] seen = new String[1];
        // The seen array lets the anonymous listener record a value the test can read afterwards.
        VpnEventBus.getInstance().register(new VpnEventListener() {
            @Override
            public void onEvent(String eventName, Object eventData) {
                seen[0] = MelmeLixConfigMgr.getInstance().getChosenProto();
                VpnEventBus.getInstance().unregister(this);
            }
        });
        again.findViewById(R.id.protocol_auto).performClick();
        // seen is filled during dispatch, so it holds "auto" only if the choice was stored before
        // the event was posted.
        assertEquals("auto", seen[0]);
        assertEquals("Automatic", text(home, R.id.protocol_text));
    }
}
