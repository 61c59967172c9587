package v0;

import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class c_2 {
  private final SharedPreferences a;
  private final Set<String> b;

  public c_2(SharedPreferences prefs, Set<String> keys) {
    this.a = prefs;
    this.b = keys;
  }

  public final Map<String, Object> a() {
    Map<String, ?> all = a.getAll();
    Map<String, Object> filtered = new LinkedHashMap<>();
    for (Map.Entry<String, ?> entry : all.entrySet()) {
      // a null key set lets every key through
      Set<String> allowKeys = b;
      boolean include = allowKeys == null ? true : allowKeys.contains(entry.getKey());
      if (include) {
        filtered.put(entry.getKey(), entry.getValue());
      }
    }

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
