/*
 * Adds two launchable packages, then checks the split-tunnelling list. Each app has a bypass
 * switch that starts on. A change is stored and survives a restart once the SplitTunnellingManager
 * singleton is cleared. The mode dialog's bypass option turns every switch off. The list fills
 * asynchronously, so each check waits for the rows.
 */
package com.lannera.melmelix.views.splittunnelling;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import res.R;
import testutil.AppTestBase;

/**
 * Launchable apps listed with bypass switches that are kept across restarts; the mode
 * dialog sets every switch.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitTunnellingActivityTest extends AppTestBase {
    /**
     * Set by openList; the mode test uses it to reach the button and the mode text.
     */
    private SplitTunnellingActivity split;

    @Before
    public void installApps() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String name : new String[] {"Mail", "Browser"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = "org.example." + name.toLowerCase();
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = app.packageName;
            app.applicationInfo.nonLocalizedLabel = name;
            shadowOf(pm).installPackage(app);
            ComponentName main = new ComponentName(app.packageName, app.packageName + ".Main");
            // Each app gets a main activity with a MAIN/LAUNCHER filter, so it counts as
            // launchable and is listed.
            shadowOf(pm).addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(main, launcher);
        }
    }

    /**
     * Builds a new screen each time and waits until both rows are bound.
     */
    private RecyclerView openList() {
        split = Robolectric.buildActivity(SplitTunnellingActivity.class).setup().get();
        RecyclerView list = split.findViewById(R.id.appList);
        waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    /**
     * The bypass switch of the given row; a null result means the row has no switch.
     */
    private static Switch bypass(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.bypass_switch);
    }

    @Test
    public void switchesAreKeptAcrossRestarts() {
        RecyclerView list = openList();
        // Browser is row 0 although Mail was installed first, so rows do not follow install order.
        assertEquals("Browser", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertTrue(bypass(list, 0).isChecked());
        bypass(list, 0).performClick();
        // Advances the main looper 300 ms so the change is stored before the restart.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));

        // Clearing the singleton makes the next screen read the stored switches rather than ones
        // kept in memory.
        ReflectionHelpers.setStaticField(SplitTunnellingManager.class, "instance", null);
        RecyclerView again = openList();
        assertFalse(bypass(again, 0).isChecked());
        // Only the switched row changed; the other keeps its default, on.
        assertTrue(bypass(again, 1).isChecked());
    }

    @Test
    public void modeDialogSetsEverySwitch() {
        RecyclerView list = openList();
        split.findViewById(R.id.splitModeButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bypassOption).performClick();
        // Picking an option closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(split.getString(R.string.splitTunnellingBypass), text(split, R.id.splitModeText));
        // The switches are updated asynchronously after the pick, so this waits for both to go
        // off.
        waitFor(() -> !bypass(list, 0).isChecked() && !bypass(list, 1).isChecked());
    }
}
