package com.lannera.melmelix.views.routingmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import melmelix.core.VpnEventBus;

import com.lannera.melmelix.service.MelmeLixConfigMgr;

import q2.DrawableIds;
import q2.IdRes;
import q2.LayoutRes;

/**
 * Routing mode selector screen.
 *
 * Lets the user pick between "smart" and "global" routing. Selecting a mode
 * persists it and posts a routing mode notification.
 */
public class RoutingModeActivity extends Activity {

	/**
	 * If the stored mode matches neither key, both check marks keep whatever the layout sets. Keys
	 * are compared ignoring case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activityRoutingMode);

		RelativeLayout cancelButton = findViewById(IdRes.routingModeClose);
		cancelButton.setOnClickListener(this::onCloseClicked);

		RelativeLayout smartContainer = findViewById(IdRes.smartModeContainer);
		ImageView smartCheckedSign = findViewById(IdRes.smartCheckedSign);
		smartContainer.setOnClickListener(this::onSmartModeClicked);

		RelativeLayout globalContainer = findViewById(IdRes.globalModeContainer);
		ImageView globalCheckedSign = findViewById(IdRes.globalCheckedSign);
		globalContainer.setOnClickListener(this::onGlobalModeClicked);

		MelmeLixConfigMgr configMgr = MelmeLixConfigMgr.getInstance();
		String key = configMgr.getRoutingMode();
		if ("kRoutingModeSmart".equalsIgnoreCase(key)) {
			smartCheckedSign.setImageResource(DrawableIds.routingChecked);
			globalCheckedSign.setImageResource(DrawableIds.unchecked);
		} else if ("kRoutingModeGlobal".equalsIgnoreCase(key)) {
			globalCheckedSign.setImageResource(DrawableIds.routingChecked);
			smartCheckedSign.setImageResource(DrawableIds.unchecked);
		}
	}
	
	private void onCloseClicked(View v){
		finish();
	}

	/**
	 * The mode is saved before the notification is sent, so listeners that read it back see the
	 * new value.
	 */
	private void onSmartModeClicked(View v) {
		MelmeLixConfigMgr configMgr = MelmeLixConfigMgr.getInstance();
		configMgr.setRoutingMode("kRoutingModeSmart");
		VpnEventBus.getInstance().dispatch("kRoutingModeNtf", null);
		finish();
	}

	/**
	 * Same order as the smart option: save, notify, then close the screen.
	 */
	private void onGlobalModeClicked(View v) {
		MelmeLixConfigMgr configMgr = MelmeLixConfigMgr.getInstance();
		configMgr.setRoutingMode("kRoutingModeGlobal");
		VpnEventBus.getInstance().dispatch("kRoutingModeNtf", null);
		finish();
	}
}
