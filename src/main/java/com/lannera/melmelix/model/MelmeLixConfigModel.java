/*
 * Read-only pair of the caller's country and the key=value config text. It has getters and no
 * setters.
 */
package com.lannera.melmelix.model;

/**
 * The reply of getapicfg and getproxyapis: the caller's country and the config as key=value
 * lines. Both stay null until set.
 */
public class MelmeLixConfigModel {
    private String country;
    private String apicfg;

    public String getCountry() {
        return country;
    }

    public String getApicfg() {
        return apicfg;
    }
}
