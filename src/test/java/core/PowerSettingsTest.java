/*
 * Makes Robolectric check that started intents resolve, and registers a resolver only for the
 * app-details intent. The maker's power screen therefore cannot be started, and the test checks
 * that openSettings falls back to the app's details page.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A maker helper falls back to the app's details page where the maker's settings app is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerSettingsTest {

    @Test
    public void missingMakerScreenFallsBackToAppDetails() {
        Application app = RuntimeEnvironment.getApplication();
        // The details page for this package; only this intent is given a resolver below.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, settings);
        // With checking on, starting an intent that resolves to nothing fails instead of being
        // recorded.
        shadowOf(app).checkActivities(true);

        // The maker's screen has no resolver, so the only intent recorded is the fallback.
        HuaweiPowerHelper.openSettings(app);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
