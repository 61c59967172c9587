package com.lannera.melmelix.service;

import vpnstatus.aidl.VpnStatusInterface;

public class ConfigHolder {
    private static ConfigHolder instance;
    private VpnStatusInterface config;

    /**
     * Lazily creates the single shared holder. The lock is taken only while no instance exists
     * yet.
     */
    public static ConfigHolder getInstance() {
        if (instance == null) {
            synchronized (ConfigHolder.class) {
                if (instance == null) {
                    instance = new ConfigHolder();
                }
            }
        }
        return instance;
    }

    public VpnStatusInterface getConfig() {
        return config;
    }

    /**
     * Replaces the stored interface. Null is accepted and is then what getConfig returns.
     */
    public void setConfig(VpnStatusInterface config) {
        this.config = config;
    }
}
