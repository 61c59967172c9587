/*
 * Split-tunnelling settings screen: it shows a loading dialog, labels the current split mode from
 * the config manager and fills a list with the apps the shared manager returns. The mode button
 * opens the choice dialog, whose listener writes back into this activity's binding. The anonymous
 * callback passed to the manager stays registered there as its listener, so later bulk flag
 * changes reach the adapter through it.
 */
package com.lannera.melmelix.views.splittunnelling;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannera.melmelix.service.MelmeLixConfigMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import res.R;

import widget.BaseListAdapter;

import app.util.DialogUtils;

import databinding.ActivitySplitTunnellingBinding;

public class SplitTunnellingActivity extends Activity {

	/**
	 * Package-private so the dialog's choice listener can set the mode label.
	 */
	ActivitySplitTunnellingBinding binding;
	private BaseListAdapter adapter;
	/**
	 * Backing list handed to the adapter. Each load replaces its contents instead of replacing the
	 * list object.
	 */
	private List items = new ArrayList<>();
	private Dialog loadingDialog;
	private SharedPreferences prefs;

	// Package names of common built-in Android system apps
	private static final Set defaultBypassPackages = new HashSet<>(Arrays.asList(
			"com.android.camera",
			"com.android.camera2",
			"com.google.android.apps.photos",
			"com.android.gallery3d",
			"com.android.deskclock",
			"com.google.android.deskclock",
			"com.android.calendar",
			"com.google.android.calendar",
			"com.android.contacts",
			"com.google.android.contacts",
			"com.android.dialer",
			"com.google.android.dialer",
			"com.android.mms",
			"com.google.android.apps.messaging",
			"com.android.calculator2",
			"com.google.android.calculator",
			"com.android.chrome",
			"com.android.browser",
			"com.android.music",
			"com.google.android.music",
			"com.android.vending"
	));


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivitySplitTunnellingBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
		DialogUtils.showDialog(loadingDialog);

		// Same preferences file the manager keeps its saved states in.
		prefs = getSharedPreferences("split_tunnelling_prefs", MODE_PRIVATE);

		binding.backButton.setOnClickListener(this::onBackClicked);

		MelmeLixConfigMgr configMgr = MelmeLixConfigMgr.getInstance();
		String key = configMgr.getSplitTunnelMode();
		if ("kSplitTunnellingVia".equalsIgnoreCase(key)) {
			binding.splitModeText.setText(getResources().getString(R.string.splitTunnellingVia));
		} else if ("kSplitTunnellingByPass".equalsIgnoreCase(key)) {
			binding.splitModeText.setText(getResources().getString(R.string.splitTunnellingBypass));
		}

		binding.splitModeButton.setOnClickListener(this::onSplitModeClicked);

		RecyclerView recyclerView = findViewById(R.id.appList);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new BaseListAdapter(this, R.layout.item_split_tunnelling, null);
		recyclerView.setAdapter(adapter);

		SplitTunnellingManager manager = SplitTunnellingManager.getInstance(this);
		// With a cached list the manager calls onLoaded at once, inside this call. Otherwise it
		// posts the call to the main thread after a background load.
		manager.requestApps(new SplitTunnellingManager.AppListCallback() {
			@Override
			public void onLoaded(List loadedItems) {
				DialogUtils.dismissDialog(loadingDialog);
				items.clear();
				items.addAll(loadedItems);
				adapter.setItems(items, true);
			}

			// The manager calls this after it changes every app's flag at once. Refreshing redraws
			// the switches from the shared data objects.
			@Override
			public void onError() {
				adapter.refresh();
			}
		});
	}

	private void onBackClicked(View v) {
		finish();
	}
	
	private void onSplitModeClicked(View v){
		new SplitTunnellingDialog(this, new ActivityChoiceListener(this)).show();
	}


}
