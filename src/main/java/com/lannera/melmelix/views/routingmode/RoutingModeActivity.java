/*
 * Shows the two routing choices and marks the one the config manager holds. On a tap it stores the
 * chosen key, posts "kRoutingModeNtf" on the event bus with no payload and closes. Each click
 * handler does these three steps in that order, so the new mode is already stored when the
 * notification goes out.
 */
package com.lannera.melmelix.views.routingmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import melmelix.core.VpnEventBus;

import com.lannera.melmelix.service.MelmeLixConfigMgr;

import res.R;

/**
 * Routing mode selector screen.
 *
 * Lets the user pick between "smart" and "global" routing. Selecting a mode
 * persists it and posts a routing mode notification.
 */
public class RoutingModeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routing_mode);

		RelativeLayout cancelButton = findViewById(R.id.routingModeClose);
		cancelButton.setOnClickListener(this::onCloseClicked);

		RelativeLayout smartContainer = findViewById(R.id.smartModeContainer);
		ImageView smartCheckedSign = findViewById(R.id.smartCheckedSign);
		smartContainer.setOnClickListener(this::onSmartModeClicked);

		RelativeLayout globalContainer = findViewById(R.id.globalModeContainer);
		ImageView globalCheckedSign = findViewById(R.id.globalCheckedSign);
		globalContainer.setOnClickListener(this::onGlobalModeClicked);

		// Keys are compared ignoring case. A stored value that matches neither key leaves both
		// check images as the layout sets them.
		MelmeLixConfigMgr configMgr = MelmeLixConfigMgr.getInstance();
		String key = configMgr.getRoutingMode();
		if ("kRoutingModeSmart".equalsIgnoreCase(key)) {
			smartCheckedSign.setImageResource(R.drawable.routing_checked);
			globalCheckedSign.setImageResource(R.drawable.unchecked);
		} else if ("kRoutingModeGlobal".equalsIgnoreCase(key)) {
			globalCheckedSign.setImageResource(R.drawable.routing_checked);
			smartCheckedSign.setImageResource(R.drawable.unchecked);
		}
	}
	
	/**
	 * Closing changes nothing: neither the config nor the event bus is touched.
	 */
	private void onCloseClicked(View v){
		finish();
	}

	private void onSmartModeClicked(View v) {
		MelmeLixConfigMgr.getInstance().setRoutingMode("kRoutingModeSmart");
		VpnEventBus.getInstance().dispatch("kRoutingModeNtf", null);
		finish();
	}

	/**
	 * Same steps as the smart handler, using the global key.
	 */
	private void onGlobalModeClicked(View v) {
		MelmeLixConfigMgr.getInstance().setRoutingMode("kRoutingModeGlobal");
		VpnEventBus.getInstance().dispatch("kRoutingModeNtf", null);
		finish();
	}
}
