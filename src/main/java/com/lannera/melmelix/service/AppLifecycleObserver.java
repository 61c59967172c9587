/*
 * Passes the observed owner's start and stop events to the VPN service kept by VpnServiceHolder:
 * ON_START calls setMode(1), ON_STOP calls setMode(30), and any other event does nothing.
 */
package com.lannera.melmelix.service;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import vpnstatus.aidl.VpnStatusInterface;

public class AppLifecycleObserver implements LifecycleEventObserver {

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            VpnStatusInterface vpnService = VpnServiceHolder.getInstance().getVpnService();
            // With no service registered yet the event is dropped, not queued for later.
            if (vpnService == null) return;
            // An exception from setMode is printed and swallowed, so it never escapes to the
            // lifecycle dispatcher.
            try {
                vpnService.setMode(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Lifecycle.Event.ON_STOP == event) {
            // The holder is read again on each event, so a service registered after start still
            // gets the stop call.
            VpnStatusInterface vpnService = VpnServiceHolder.getInstance().getVpnService();
            if (vpnService == null) return;
            try {
                vpnService.setMode(30);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
