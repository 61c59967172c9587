/*
 * Opens the line list from home and checks that the current line is marked and that a pick is
 * stored, closes the list and starts a connection. Because the prepare result is set to an intent,
 * the connection stops at the VPN permission explanation. A second test puts home in the connected
 * state with an event and checks that the list is refused.
 */
package com.lannera.melmelix.views.line;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lannera.melmelix.service.MelmeLixConfigMgr;
import com.lannera.melmelix.views.home.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import event.VpnConnectSuccessEvent;
import res.R;
import testutil.AppTestBase;

/**
 * The line list from home marks the current line; a pick is stored, closes the list and
 * starts a connection on it; the list is refused while connected.
 */
@RunWith(RobolectricTestRunner.class)
public class LineActivityTest extends AppTestBase {

    @Test
    public void pickIsStoredClosesTheListAndHomeConnectsOnIt() {
        // A non-null prepare result means the permission is not yet granted, so connecting shows
        // the explanation dialog asserted at the end.
        ShadowVpnService.setPrepareResult(new Intent());
        fetchAll();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.line_button).performClick();
        LineActivity lines = Robolectric.buildActivity(LineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs main-looper work so that the RecyclerView lays out its rows before they are
        // counted.
        shadowOf(getMainLooper()).idle();

        // The list is the first child of the screen's fragment container.
        RecyclerView list = (RecyclerView) ((ViewGroup) lines.findViewById(R.id.fragment_container)).getChildAt(0);
        // Three lines come from the server data loaded by fetchAll; the first is the current one,
        // so only its mark is visible.
        assertEquals(3, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.selected_mark).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.selected_mark).getVisibility());

        // Row 1 is the line with node id "jp1". Picking it stores the line, finishes the list,
        // updates home and makes home connect.
        list.getChildAt(1).findViewById(R.id.item_layout).performClick();
        assertEquals("jp1", MelmeLixConfigMgr.getInstance().getCurrentOrFirstLine().getNodeid());
        assertTrue(lines.isFinishing());
        assertEquals("Japan", text(home, R.id.line_name));
        assertEquals(home.getString(R.string.vpn_permission_desc),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void listIsRefusedWhileConnected() {
        // No fetchAll is needed here, because the refusal is decided before any line data is used.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EventBus.getDefault().post(new VpnConnectSuccessEvent());
        home.findViewById(R.id.line_button).performClick();
        assertEquals(home.getString(R.string.disconnect_before_switch), ShadowToast.getTextOfLatestToast());
        // Null means the line button started no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
