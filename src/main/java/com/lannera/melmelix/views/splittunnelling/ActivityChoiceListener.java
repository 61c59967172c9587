/*
 * Applies a choice made in the split-tunnelling dialog to the activity that opened it. It stores
 * the mode key, updates the mode label through the activity's binding, sets every loaded app's
 * bypass flag and dispatches "kSplitTunnellingKeyChangeNtf".
 */
package com.lannera.melmelix.views.splittunnelling;

import android.app.Dialog;

import melmelix.core.VpnEventBus;

import com.lannera.melmelix.service.MelmeLixConfigMgr;

import res.R;

class ActivityChoiceListener implements SplitTunnellingDialog.DialogChoiceListener {

	final SplitTunnellingActivity activity;

	ActivityChoiceListener(SplitTunnellingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBypassSelected(Dialog dialog) {
		MelmeLixConfigMgr.getInstance().setSplitTunnelMode("kSplitTunnellingByPass");
		activity.binding.splitModeText.setText(activity.getResources().getString(R.string.splitTunnellingBypass));
		// Bypass mode clears every app's flag, while via mode sets it on all of them. The manager
		// does nothing if no app list has been loaded yet.
		SplitTunnellingManager.getInstance(activity).setAllBypass(false);
		VpnEventBus.getInstance().dispatch("kSplitTunnellingKeyChangeNtf", null);
	}

	@Override
	public void onViaSelected(Dialog dialog) {
		MelmeLixConfigMgr.getInstance().setSplitTunnelMode("kSplitTunnellingVia");
		activity.binding.splitModeText.setText(activity.getResources().getString(R.string.splitTunnellingVia));
		SplitTunnellingManager.getInstance(activity).setAllBypass(true);
		VpnEventBus.getInstance().dispatch("kSplitTunnellingKeyChangeNtf", null);
	}
}
