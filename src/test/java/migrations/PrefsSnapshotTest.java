/*
 * Checks, under Robolectric, that a SharedPreferencesView limited to a set of keys returns from
 * getAll only those keys, and that a stored string set comes back equal to the original but as a
 * different object from the one the preferences hand out.
 */
package migrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsSnapshotTest {

    @Test
    public void snapshotHoldsTheChosenKeysWithSetsCopied() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("snapshot", Context.MODE_PRIVATE);
        Set<String> tags = new HashSet<>(Arrays.asList("a", "b"));
        // The "other" key is stored but is outside the chosen keys, so the size check of 2 below
        // shows that the view leaves it out.
        prefs.edit().putString("name", "x").putStringSet("tags", tags).putInt("other", 1).commit();

        Map<String, Object> snapshot = new SharedPreferencesView(prefs, new HashSet<>(Arrays.asList("name", "tags"))).getAll();

        assertEquals(2, snapshot.size());
        assertEquals("x", snapshot.get("name"));
        assertEquals(tags, snapshot.get("tags"));
        assertNotSame(prefs.getStringSet("tags", null), snapshot.get("tags"));
    }
}
