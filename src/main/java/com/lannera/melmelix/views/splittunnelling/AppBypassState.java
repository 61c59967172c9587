/*
 * One app's bypass setting: public fields holding a package name and whether that app is routed
 * around the tunnel. No checks are made, so packageName may be null.
 */
package com.lannera.melmelix.views.splittunnelling;

/**
 * One app's bypass flag as SplitTunnellingManager saves it (a JSON list of these).
 */
public class AppBypassState {
    public String packageName;
    public boolean bypassVpn;

    public AppBypassState(String packageName, boolean bypassVpn) {
        this.packageName = packageName;
        this.bypassVpn = bypassVpn;
    }
}
