/*
 * Holds one listed app's label, icon, package name and bypass flag. The rows and the manager share
 * these objects and change the flag in place.
 */
package com.lannera.melmelix.views.splittunnelling;

import android.graphics.drawable.Drawable;

public class SplitTunnellingData {

	public String appName;
	public Drawable appIcon;
	public String packageName;
	public boolean bypassVpn;

	public SplitTunnellingData(String appName, Drawable appIcon, String packageName, boolean bypassVpn) {
		this.appName = appName;
		this.appIcon = appIcon;
		this.packageName = packageName;
		this.bypassVpn = bypassVpn;
	}
}
