/*
 * Checks the screen that asks the system to ignore battery optimisation for the app and then opens
 * power settings, which depend on the manufacturer reported by ShadowBuild. A known manufacturer
 * gets its own security app, and any other gets the generic optimisation list. The test does not
 * extend AppTestBase, because no server data is used.
 */
package com.lannera.melmelix.views.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import res.R;

/**
 * Asks to ignore battery optimisation, then opens the maker's power settings, or the
 * generic list on other devices.
 */
@RunWith(RobolectricTestRunner.class)
public class AddConnectTimeActivityTest {

    /**
     * The settings-list intent is read from the application's shadow rather than the screen's,
     * because the test expects it to be started through the application context.
     */
    private static Intent appStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void asksToIgnoreOptimisationThenOpensTheMakersSettings() {
        // The manufacturer is set before the screen is built, so the choice of settings screen
        // sees it.
        ShadowBuild.setManufacturer("Xiaomi");
        AddConnectTimeActivity screen = Robolectric.buildActivity(AddConnectTimeActivity.class).setup().get();
        screen.findViewById(R.id.add_connect_time_open_stop).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        // The request names this app through a "package:" URI.
        assertEquals("package:" + screen.getPackageName(), ask.getDataString());

        screen.findViewById(R.id.add_connect_open_ignore_list).performClick();
        assertEquals("com.miui.securitycenter", appStarted().getComponent().getPackageName());
    }

    @Test
    public void otherMakersGetTheGenericList() {
        // Here the manufacturer is left unset, so the generic system list is opened.
        AddConnectTimeActivity screen = Robolectric.buildActivity(AddConnectTimeActivity.class).setup().get();
        screen.findViewById(R.id.add_connect_open_ignore_list).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, appStarted().getAction());
    }
}
