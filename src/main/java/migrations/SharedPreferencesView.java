/*
 * Returns a new map on each call, holding only the preferences whose keys are in the given set, in
 * the order getAll gave them. Changes to the map do not reach the preferences.
 */
package migrations;

import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class SharedPreferencesView {
  private final SharedPreferences prefs;
  private final Set<String> keySet;

  public SharedPreferencesView(SharedPreferences prefs, Set<String> keys) {
    this.prefs = prefs;
    this.keySet = keys;
  }

  public final Map<String, Object> getAll() {
    // Keys in the set that the preferences lack simply do not appear in the result.
    Map<String, ?> all = prefs.getAll();
    Map<String, Object> filtered = new LinkedHashMap<>();
    for (Map.Entry<String, ?> entry : all.entrySet()) {
      // a null key set lets every key through
      if (keySet == null || keySet.contains(entry.getKey())) {
        filtered.put(entry.getKey(), entry.getValue());
      }
    }

    // Sized with Kotlin's mapCapacity for the filtered count, so filling it causes no rehash.
    Map<String, Object> result = new LinkedHashMap<>(MapsKt.mapCapacity(filtered.size()));
    for (Map.Entry<String, Object> entry : filtered.entrySet()) {
      Object value = entry.getValue();
      // sets are copied so the caller does not hold the preferences' own instance
      if (value instanceof Set<?> set) {
        value = CollectionsKt.toSet(set);
      }
      result.put(entry.getKey(), value);
    }
    return result;
  }
}
