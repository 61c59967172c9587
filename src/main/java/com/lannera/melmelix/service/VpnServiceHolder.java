/*
 * Process-wide holder for the VPN status binder interface. Producers store it with setVpnService,
 * and consumers read it with getVpnService.
 */
package com.lannera.melmelix.service;

import vpnstatus.aidl.VpnStatusInterface;

public class VpnServiceHolder {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static VpnServiceHolder instance;
    /**
     * Null until setVpnService is called; callers always get whatever was stored last.
     */
    private VpnStatusInterface vpnService;

    /**
     * Lazily creates the single shared holder. The lock is taken only while no instance exists
     * yet.
     */
    public static VpnServiceHolder getInstance() {
        if (instance == null) {
            synchronized (VpnServiceHolder.class) {
                if (instance == null) {
                    instance = new VpnServiceHolder();
                }
            }
        }
        return instance;
    }

    public VpnStatusInterface getVpnService() {
        return vpnService;
    }

    /**
     * Replaces the stored interface. Null is accepted and is then what getVpnService returns.
     */
    public void setVpnService(VpnStatusInterface vpnService) {
        this.vpnService = vpnService;
    }
}
