/*
 * One list row bound to a SplitTunnellingData, showing the app's icon, its name and a switch for
 * its bypass flag. Toggling the switch writes the flag into the bound object and asks the shared
 * manager to update it by package name and save it.
 */
package com.lannera.melmelix.views.splittunnelling;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import widget.BaseListItem;

import databinding.ItemSplitTunnellingBinding;

public class SplitTunnellingItem extends BaseListItem {

	private ItemSplitTunnellingBinding binding;
	private Context context;
	private PackageManager packageManager;
	
	public SplitTunnellingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		packageManager = context.getPackageManager();
	}
    
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The binding is null until inflation finishes, so rows can only be bound after this.
		binding = ItemSplitTunnellingBinding.bind(this);
	}

	@Override
	protected void bindItem(Object item) {
		showApp((SplitTunnellingData)item);
	}
	
	protected void showApp(SplitTunnellingData item) {
		if (item == null) {
			return;
		}
		
		binding.appIcon.setImageDrawable(item.appIcon);
		binding.appName.setText(item.appName);
		// Detach the previous listener first so a recycled view does not update the previously bound app
		binding.bypassSwitch.setOnCheckedChangeListener(null);
		binding.bypassSwitch.setChecked(item.bypassVpn);
		binding.bypassSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onBypassToggled(item, buttonView, isChecked));
	}

	/**
	 * The bound object is the same one the manager holds, because the lists it hands out copy only
	 * references. setBypass then finds it again by package name and schedules the save.
	 */
	private void onBypassToggled(SplitTunnellingData data, CompoundButton buttonView, boolean isChecked) {
		data.bypassVpn = isChecked;
		SplitTunnellingManager.getInstance(context).setBypass(data.packageName, isChecked);
	}

}
