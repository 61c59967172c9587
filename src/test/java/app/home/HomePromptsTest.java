/*
 * Each test first puts config on the stub server from AppTestBase, or sets shadow state for
 * notifications, packages, manufacturer or binding. Only then does it open home, because home
 * decides its prompts while loading config or when connect is clicked. The dialog helper polls
 * until the expected message shows, press runs the click's queued work on the main looper, and
 * started drains the record of launched activities to find the intent a prompt fired. Static state
 * changed by a test, such as Build.MANUFACTURER, is put back after each test.
 */
package app.home;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.lannera.melmelix.service.PrefsHelper;
import com.lannera.melmelix.views.home.HomeActivity;

import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import melmelix.core.GooglePlayChecker;
import res.R;
import testutil.AppTestBase;

/**
 * The prompts home shows on config (update, VPN disabled) and on connect (share,
 * notifications, background permission), the Telegram button and the Play Store check.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePromptsTest extends AppTestBase {
    /**
     * Read once at class load, before any test overwrites it by reflection, so restoreMaker has
     * the real value.
     */
    private static final String MAKER = Build.MANUFACTURER;
    private HomeActivity home;

    @Before
    public void vpnAllowed() {
        // A null prepare result makes VpnService.prepare report that consent is already given, so
        // connect never stops at the system consent screen.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void restoreMaker() {
        // Build.MANUFACTURER is static and shared by every test in the JVM; without this, the
        // Xiaomi value set below would change later tests.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", MAKER);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void openHome() {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // start-time config handling has run.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /** Waits until the latest dialog shows this message. */
    private static AlertDialog dialog(String message) {
        // The latest dialog is read again on every poll because a newer one may replace it.
        // String.valueOf copes with a null message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without idling, the listener's work, such as starting an activity or finishing, would
        // not yet have happened when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first activity started since the last call that matches, or null. */
    private static Intent started(Predicate<Intent> match) {
        // Each call removes an intent from the record, so intents that do not match are thrown
        // away and a later call sees only newer starts. The loop gives null once the record is
        // empty.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (match.test(i)) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void belowMinVersionForcesAnUpdateFromTheStore() {
        // A minimum version above the installed one makes the update mandatory: the dialog cannot
        // be cancelled and its negative button is hidden.
        server.config.put("kAndroidMinver", "1.0.1");
        openHome();
        AlertDialog d = dialog(home.getString(R.string.force_update_desc));
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(View.GONE, d.getButton(BUTTON_NEGATIVE).getVisibility());

        press(d, BUTTON_POSITIVE);
        // Filters on ACTION_VIEW to skip any other activity home started, then expects the intent
        // to target the Play Store package with the configured store link.
        Intent store = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://store.melmelix.example/app", store.getDataString());
    }

    /** Versions compare by number: 1.10 is not below 1.9, so the update is only offered. */
    @Test
    public void versionsCompareByNumberBeforeTheOptionalUpdate() {
        // Edits the installed package's version name in place. Compared as text, "1.10" would sort
        // before "1.9" and force the update; by number it is above 1.9 but below 1.10.1.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.10";
        server.config.put("kAndroidMinver", "1.9");
        server.config.put("kAndroidMaxver", "1.10.1");
        openHome();
        AlertDialog d = dialog(home.getString(R.string.new_version_desc));
        assertEquals(home.getString(R.string.update_later), d.getButton(BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void disabledVpnShowsADialogThatClosesTheApp() {
        // With the VPN disabled by config, the only way out is the positive button, which finishes
        // home.
        server.config.put("kDisableVPN", "1");
        openHome();
        AlertDialog d = dialog(home.getString(R.string.vpn_disabled_desc));
        assertFalse(shadowOf(d).isCancelable());

        press(d, BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void dueSharePromptOpensTheChooserAndAddsVipTimeOncePerDay() {
        server.config.put("kShowShare", "1");
        server.config.put("kAPRwShowRatio", "100");
        fetchAll();
        // With share turned on and an earlier connection recorded before home opens, the first
        // connect click shows the share dialog instead of connecting.
        PrefsHelper.getInstance().putBoolean("kHasConnected", true);
        // The stub server's only user; vipExpire is read before the share so the later increase
        // can be measured.
        Map<String, Object> user = server.users.values().iterator().next();
        long expire = (Long) user.get("vipExpire");
        openHome();

        click(R.id.connect_button);
        press(dialog("Try this VPN"), BUTTON_POSITIVE);
        Intent chooser = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // 86400 seconds is one day. The wait is needed because the grant arrives through an
        // asynchronous request to the server.
        waitFor(() -> (Long) user.get("vipExpire") == expire + 86400);

        // The second click goes straight to connecting, since the share prompt does not come back
        // the same day.
        click(R.id.connect_button);
        assertEquals(home.getString(R.string.connecting), text(home, R.id.status_text));
    }

    @Test
    public void telegramOpensTheConfiguredChannel() {
        fetchAll();
        openHome();
        click(R.id.telegram_button);
        // Whatever activity was started first must carry the channel link from the fetched config.
        assertEquals("https://t.melmelix.example/channel", started(i -> true).getDataString());
    }

    @Test
    public void telegramFallsBackToTheBuiltInLinkAndToastsWithoutAnApp() {
        // An empty channel id in config makes home fall back to its built-in link.
        server.config.put("kTGChannelID", "");
        fetchAll();
        openHome();
        click(R.id.telegram_button);
        assertEquals("https://t.me/samplechannel", started(i -> true).getDataString());

        // With activity checking on, starting an intent that nothing resolves throws, and home
        // answers with the install toast instead.
        shadowOf(app()).checkActivities(true);
        click(R.id.telegram_button);
        assertEquals("Please Install Telegram App", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsOffPromptThenRequestThePermission() {
        // Notifications turned off make the connect click prompt for notifications before anything
        // else.
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        openHome();
        click(R.id.connect_button);
        press(dialog(home.getString(R.string.notification_permission_desc)), BUTTON_POSITIVE);

        // The positive button asks for the runtime POST_NOTIFICATIONS permission rather than
        // opening settings.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    /** With the permission already granted, a muted VPN channel leads to the notification settings. */
    @Test
    public void mutedChannelWithThePermissionOpensTheNotificationSettings() {
        // The channel id matches the one the service posts its foreground notification on, and
        // IMPORTANCE_NONE mutes it.
        app().getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("VPN_SERVICE_CHANNEL", "VPN", NotificationManager.IMPORTANCE_NONE));
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        openHome();
        click(R.id.connect_button);
        press(dialog(home.getString(R.string.notification_permission_desc)), BUTTON_POSITIVE);

        Intent settings = started(i -> Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(i.getAction()));
        assertEquals(app().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void unboundServiceShowsTheMakersGuidanceThatOpensItsSettings() {
        // The manufacturer picks the maker-specific guidance. Making the VPN service interface
        // unbindable means the connect click cannot bind the service.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        shadowOf(app()).declareActionUnbindable(VpnService.SERVICE_INTERFACE);
        fetchAll();
        openHome();
        click(R.id.connect_button);
        press(dialog(home.getString(R.string.background_permission_desc)), BUTTON_POSITIVE);

        // The guidance opens a component in the maker's security app, and home stays not connected
        // because the connect was abandoned.
        assertEquals("com.miui.securitycenter", started(i -> i.getComponent() != null).getComponent().getPackageName());
        assertEquals(home.getString(R.string.status_not_connected), text(home, R.id.status_text));
    }

    @Test
    public void unboundServiceOnAnotherMakerShowsTheGenericGuidance() {
        // Any manufacturer without specific guidance gets the generic message, whose only button
        // is OK on the negative slot.
        shadowOf(app()).declareActionUnbindable(VpnService.SERVICE_INTERFACE);
        fetchAll();
        openHome();
        click(R.id.connect_button);
        AlertDialog d = dialog(home.getString(R.string.background_permission_unsupported));
        assertEquals(home.getString(R.string.ok), d.getButton(BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void homeReportsThePlayStoreCheck() {
        openHome();
        // No Google packages are installed yet, so the check reported at home's start must be the
        // not-installed result.
        waitFor(() -> server.events.stream().anyMatch(e -> "checkPlayStore".equals(e.get("pid"))
                && "notinstallgoogle_GMS".equals(e.get("result"))));

        // Installs the three Google packages. The expected result then comes from
        // GooglePlayChecker itself, so the test does not depend on the format of its string.
        for (String pkg : new String[] {"com.google.android.gms", "com.android.vending", "com.google.android.gsf"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
        String result = GooglePlayChecker.checkGooglePlayStatus(app());
        // Cleared so the wait can only match the report from the second home.
        server.events.clear();
        openHome();
        waitFor(() -> server.events.stream().anyMatch(e -> "checkPlayStore".equals(e.get("pid"))
                && result.equals(e.get("result"))));
    }
}
