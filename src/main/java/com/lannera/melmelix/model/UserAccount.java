/*
 * Abstract base for the account data that account models share: identity, token, server list,
 * phone and region details, and an FCM token, each exposed through plain accessors.
 */
package com.lannera.melmelix.model;

import java.util.List;

public abstract class UserAccount {
    private long uid;
    private String userName;
    private String token;
    private List<String> srvs;
    private int countryCode;
    private String regionCode;
    private long mobile;
    private String fcmToken;


    /**
     * Alias of getCountrycode that returns the same countryCode field.
     */
    public int getCountryInt() {
        return getCountrycode();
    }

    public int getCountrycode() {
        return countryCode;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    /**
     * Builds the login id from uid as a decimal string, so 1024 becomes "1024" and an unset uid
     * gives "0".
     */
    public String getLoginId() {
        return uid +"";
    }

    public long getMobile() {
        return mobile;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public List<String> getSrvs() {
        return srvs;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setCountrycode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    /**
     * Stores the given list reference as is, and getSrvs returns that same reference, so a change
     * made through either side shows in the other.
     */
    public void setSrvs(List<String> srvs) {
        this.srvs = srvs;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
