/*
 * Opens settings from home and checks the account id, version and contact text. It then checks
 * that each row starts its target screen, read from the intent recorded by Robolectric. A change
 * on the routing mode screen shows up in settings' text. The second test holds the server's lock
 * so that the account reply can only arrive after settings is destroyed.
 */
package com.lannera.melmelix.views.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannera.melmelix.service.LoginedUserMgr;
import com.lannera.melmelix.views.feedback.FeedBackActivity;
import com.lannera.melmelix.views.home.HomeActivity;
import com.lannera.melmelix.views.routingmode.RoutingModeActivity;
import com.lannera.melmelix.views.splittunnelling.SplitTunnellingActivity;
import com.lannera.melmelix.views.webview.PrivacyWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;
import testutil.AppTestBase;

/**
 * Settings from home show the account, version and contact; each row opens its screen;
 * the routing mode text follows a change.
 */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest extends AppTestBase {
    /**
     * Assigned inside the test; open and opened use it, so it must be set before either is called.
     */
    private MineActivity mine;

    /**
     * Every call takes the next recorded intent, so a row that starts nothing makes this return
     * null.
     */
    private Intent open(int row) {
        mine.findViewById(row).performClick();
        return shadowOf(mine).getNextStartedActivity();
    }

    private String opened(int row) {
        return open(row).getComponent().getClassName();
    }

    @Test
    public void showsAccountAndRowsOpenTheirScreens() {
        // Loads config and account data so the rows and texts below have their values.
        fetchAll();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mine_button).performClick();
        mine = Robolectric.buildActivity(MineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals(String.valueOf(LoginedUserMgr.getInstance().getUser().getUid()), text(mine, R.id.uid_text));
        assertEquals("V1.0.0", text(mine, R.id.version_text));
        assertEquals("support@melmelix.example", text(mine, R.id.contact_text));

        assertEquals("https://www.melmelix.example/privacy.html", open(R.id.privacy_row).getStringExtra("web_view_url"));
        Intent terms = open(R.id.terms_row);
        assertEquals(PrivacyWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://www.melmelix.example/terms.html", terms.getStringExtra("web_view_url"));
        // The share row starts a chooser, and the share intent itself sits in the chooser's
        // EXTRA_INTENT.
        Intent share = open(R.id.share_row).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mine.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://t.melmelix.example/channel", open(R.id.telegram_row).getDataString());
        assertEquals(FeedBackActivity.class.getName(), opened(R.id.feedback_row));
        assertEquals(AddConnectTimeActivity.class.getName(), opened(R.id.connect_time_row));
        assertEquals(SplitTunnellingActivity.class.getName(), opened(R.id.split_tunnel_row));

        // The routing screen is built from the intent the row started. Clicking smart mode changes
        // settings' text while settings is not resumed.
        RoutingModeActivity routing = Robolectric.buildActivity(RoutingModeActivity.class, open(R.id.routing_mode_row)).setup().get();
        routing.findViewById(R.id.smartModeContainer).performClick();
        assertEquals(mine.getString(R.string.routingModeSmart), text(mine, R.id.routing_mode_text));
    }

    @Test
    public void accountReplyAfterLeavingSettingsIsDropped() {
        // The API stand-in answers under its own lock: here, only once settings is gone.
        synchronized (server) {
            // The whole lifecycle runs to destroy while the lock is held, so the reply cannot come
            // in first.
            Robolectric.buildActivity(MineActivity.class).setup().pause().stop().destroy();
        }
        // Once the lock is released, the reply still stores the user; the test passes only if
        // handling it after destroy throws nothing.
        waitFor(() -> LoginedUserMgr.getInstance().getUser() != null);
    }
}
