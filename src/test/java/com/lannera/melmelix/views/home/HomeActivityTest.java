/*
 * Checks the home screen's content from server data and its reset on a disconnect event. Config
 * values are placed on the server before fetchAll so that home reads them when it is built. The
 * event test swaps the EventBus default for a bus that rethrows subscriber exceptions, so a
 * failing handler fails the test. The last test drives HomeFragment's visibility hints with no
 * activity at all.
 */
package com.lannera.melmelix.views.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import app.home.HomeFragment;
import event.VpnConnectSuccessEvent;
import event.VpnUnConnectEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import res.R;
import testutil.AppTestBase;

/**
 * The home screen shows the current line, protocol, description and connect title.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {

    @Test
    public void showsLineProtocolLanguageDescriptionAndConnectTitle() {
        // Home shows the value stored under the description key with the "_en" suffix, which is
        // the English one here.
        server.config.put("kHomeDesc_en", "Fast and private, in English");
        server.config.put("kConnectBtnTitle", "Go");
        fetchAll();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs pending main-looper work so that views filled after setup hold their values before
        // they are read.
        shadowOf(getMainLooper()).idle();

        assertEquals("United States", text(home, R.id.line_name));
        assertNotNull(((ImageView) home.findViewById(R.id.line_flag)).getDrawable());
        // No protocol has been picked, so the automatic label is shown.
        assertEquals("Automatic", text(home, R.id.protocol_text));
        assertEquals("Fast and private, in English", text(home, R.id.home_desc));
        assertEquals("Go", text(home, R.id.connect_button));
    }

    /** A subscriber's exception fails the post here, instead of being only logged. */
    @Test
    public void unconnectEventResetsHomeToNotConnected() {
        // The bus is set before home is built so that home registers with it, which makes
        // getDefault() below post to the same bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", EventBus.builder().throwSubscriberException(true).build());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Connected first, so the unconnect event has a connected state to reset.
        EventBus.getDefault().post(new VpnConnectSuccessEvent());
        EventBus.getDefault().post(new VpnUnConnectEvent());
        assertEquals(home.getString(R.string.status_not_connected), text(home, R.id.status_text));
    }

    /** A page shown then hidden by hints before its view is attached ends hidden. */
    @Test
    public void hintShownThenHiddenBeforeAttachLeavesHomeHidden() {
        // Built without an activity, so both hints arrive before the fragment has a view.
        HomeFragment fragment = HomeFragment.newInstance();
        fragment.setUserVisibleHint(true);
        fragment.setUserVisibleHint(false);
        // The last hint wins, even though the first one arrived while the view was missing.
        assertFalse(ReflectionHelpers.<Boolean>getField(fragment, "visibleToUser"));
    }
}
