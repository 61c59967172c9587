/*
 * Checks the splash. It shows the app name over time, fetches config, the account and the line
 * list, then finishes and opens privacy, or home once consent is stored. The second test leaves
 * the splash before its init work on the static single-thread initExecutor ends, then checks that
 * no screen is opened afterwards.
 */
package com.lannera.melmelix.views.privacy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.lannera.melmelix.service.LoginedUserMgr;
import com.lannera.melmelix.service.MelmeLixConfigMgr;
import com.lannera.melmelix.views.home.HomeActivity;

import java.time.Duration;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import res.R;
import testutil.AppTestBase;

/**
 * The splash types the app name, fetches config, account and lines, then opens privacy on
 * the first launch and home once consent is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTestBase {

    @Test
    public void typesNameFetchesThenOpensPrivacyFirstAndHomeAfterConsent() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Moves the main-looper clock forward 2 seconds so the typed name is complete.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("MelmeLix", text(start, R.id.app_name));

        MelmeLixConfigMgr mgr = MelmeLixConfigMgr.getInstance();
        // The fetches run off the main thread, so this waits until the splash has finished and
        // every result has been stored.
        waitFor(() -> start.isFinishing() && LoginedUserMgr.getInstance().getUser() != null
                && mgr.getServerLines() != null && mgr.getApiConfig().containsKey("kHomeDesc"));
        // Three lines, the same list the line tests see.
        assertEquals(3, mgr.getServerLines().size());
        assertEquals(PrivacyActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // commit() writes at once, so the next splash already sees consent.
        start.getSharedPreferences(start.getPackageName(), 0).edit().putInt("AgreePrivacy", 1).commit();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(again::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeInitEndsOpensNothing() throws Exception {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        start.pause().stop().destroy();
        // The init thread runs one task at a time: this one ends after the splash's init.
        ReflectionHelpers.<ExecutorService>getStaticField(StartActivity.class, "initExecutor").submit(() -> { }).get();
        // Runs anything the init posted to the main looper; none of it may start an activity for
        // the destroyed splash.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }
}
