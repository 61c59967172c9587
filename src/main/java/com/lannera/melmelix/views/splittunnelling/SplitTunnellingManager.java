/*
 * Process-wide store of the launchable apps and their bypass flags. A first request reads saved
 * flags from preferences, builds the app list on a worker thread and posts it to the main thread.
 * Later requests get a copy of the cached list. Each flag change leads to a debounced write that
 * stores package name and flag pairs as JSON under "key_saved_states".
 */
package com.lannera.melmelix.views.splittunnelling;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplitTunnellingManager {

	public interface AppListCallback {
		void onLoaded(List items);
		void onError();
	}

	private static SplitTunnellingManager instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final Gson gson = new Gson();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private List apps;
	private Runnable pendingSave;
	/**
	 * Replaced on each requestApps call, so only the latest caller hears about bulk flag changes.
	 */
	private AppListCallback listener;

	private SplitTunnellingManager(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("split_tunnelling_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the application context, so the singleton holds no activity. The context passed on
	 * later calls is ignored.
	 */
	public static SplitTunnellingManager getInstance(Context context) {
		if (instance == null) {
			synchronized (SplitTunnellingManager.class) {
				if (instance == null) {
					instance = new SplitTunnellingManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Runs on the main thread through the debounce handler and stores only the package name and
	 * flag, not labels or icons.
	 */
	private void persistStates() {
		if (apps == null) {
			return;
		}
		List list = new ArrayList<>();
		for (Object obj : apps) {
			SplitTunnellingData item = (SplitTunnellingData) obj;
			list.add(new AppBypassState(item.packageName, item.bypassVpn));
		}
		String json = gson.toJson(list);
		prefs.edit().putString("key_saved_states", json).apply();
	}

	/**
	 * Runs on the worker thread. Saved flags are put in a map keyed by package name, so each
	 * installed app can look up its own flag.
	 */
	private void loadApps(List savedStates, AppListCallback callback) {
		PackageManager packageManager = context.getPackageManager();
		List installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		Map statesMap = new HashMap<>();
		
		if (savedStates != null) {
			for (Object obj : savedStates) {
				AppBypassState state = (AppBypassState) obj;
				statesMap.put(state.packageName, state.bypassVpn);
			}
		}

		List result = new ArrayList<>();
		for (Object obj : installedApps) {
			ApplicationInfo app = (ApplicationInfo) obj;
			// This app itself and packages without a launch intent are left out of the list.
			if (app.packageName.equals(context.getPackageName())) {
				continue;
			}
			if (packageManager.getLaunchIntentForPackage(app.packageName) == null) {
				continue;
			}

			String appName = app.loadLabel(packageManager).toString();
			Drawable icon = app.loadIcon(packageManager);
			Boolean savedState = (Boolean) statesMap.get(app.packageName);
			// Apps with no saved entry default to bypass. For example, with A=false saved and A
			// and B installed, A gets false and B gets true.
			boolean bypassVpn = savedState != null ? savedState.booleanValue() : true;
			result.add(new SplitTunnellingData(appName, icon, app.packageName, bypassVpn));
		}

		Collections.sort(result, (left, right) -> compareByName((SplitTunnellingData) left, (SplitTunnellingData) right));
		apps = result;
		// Saving right after the load adds entries for newly found apps and drops packages that
		// are no longer installed.
		scheduleSave();
		handler.post(() -> notifyCallback(callback, result));
	}

	private static int compareByName(SplitTunnellingData a, SplitTunnellingData b) {
		return a.appName.compareToIgnoreCase(b.appName);
	}

	private static void notifyCallback(AppListCallback callback, List items) {
		callback.onLoaded(new ArrayList<>(items));
	}

	private void refreshListener() {
		if (listener != null) {
			listener.onError();
		}
	}

	// Debounces persisting the states: only the last request within 300 ms is written
	private void scheduleSave() {
		if (pendingSave != null) {
			handler.removeCallbacks(pendingSave);
		}
		pendingSave = () -> persistStates();
		handler.postDelayed(pendingSave, 300);
	}

	private void loadAppsAsync(List savedStates, AppListCallback callback) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(() -> loadApps(savedStates, callback));
		// Ends the worker once the load is done.
		executor.shutdown();
	}

	/**
	 * Uses the in-memory list when it has items. Before any load it falls back to the saved JSON,
	 * and it returns an empty list when nothing is saved or the JSON cannot be read.
	 */
	public List getBypassPackages() {
		if (apps != null && !apps.isEmpty()) {
			List result = new ArrayList<>();
			for (Object obj : apps) {
				SplitTunnellingData item = (SplitTunnellingData) obj;
				if (item.bypassVpn) {
					result.add(item.packageName);
				}
			}
			return result;
		}

		String json = prefs.getString("key_saved_states", null);
		if (json != null) {
			try {
				Type type = new TypeToken<List<SplitTunnellingData>>(){}.getType();
				List savedStates = gson.fromJson(json, type);
				List result = new ArrayList<>();
				for (Object obj : savedStates) {
					SplitTunnellingData item = (SplitTunnellingData) obj;
					if (item.bypassVpn) {
						result.add(item.packageName);
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return new ArrayList<>();
			}
		}

		return new ArrayList<>();
	}

	public void requestApps(AppListCallback callback) {
		listener = callback;

		// An empty cached list counts as not loaded, so the apps are fetched again.
		if (apps != null && !apps.isEmpty()) {
			callback.onLoaded(new ArrayList<>(apps));
			return;
		}

		List savedStates = null;
		String json = prefs.getString("key_saved_states", null);
		if (json != null) {
			try {
				Type type = new TypeToken<List<AppBypassState>>(){}.getType();
				savedStates = gson.fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
				prefs.edit().remove("key_saved_states").apply();
			}
		}

		loadAppsAsync(savedStates, callback);
	}

	/**
	 * Does nothing before the first load. The listener is told and a save is scheduled only when
	 * at least one flag actually changed.
	 */
	public void setAllBypass(boolean bypass) {
		if (apps == null || apps.isEmpty()) {
			return;
		}

		boolean changed = false;
		for (Object obj : apps) {
			SplitTunnellingData item = (SplitTunnellingData) obj;
			if (item.bypassVpn != bypass) {
				item.bypassVpn = bypass;
				changed = true;
			}
		}

		if (changed) {
			handler.post(() -> refreshListener());
			scheduleSave();
		}
	}

	/**
	 * Stops at the first item with a matching package name. An unknown package changes nothing but
	 * still schedules a save.
	 */
	public void setBypass(String packageName, boolean bypass) {
		if (apps == null) {
			return;
		}

		for (Object obj : apps) {
			SplitTunnellingData item = (SplitTunnellingData) obj;
			if (item.packageName.equals(packageName)) {
				item.bypassVpn = bypass;
				break;
			}
		}

		scheduleSave();
	}
}
