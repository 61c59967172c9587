/*
 * Holds the signed-in user's profile and membership fields on top of the base account data. Two
 * helpers turn the membership expiry into display text: one gives a relative span from the server
 * clock, the other a formatted date-time.
 */
package com.lannera.melmelix.model;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.ServerClock;

public class LoginedUserModel extends UserAccount {
    private String headimgurl;
    private int vipType;
    private long vipExpire;
    private String devKey;
    private String cliip;
    private int userStatus;
    private long Update;
    private long created;
    private String fingerprintName;
    private String nickname;


    /*
     * 获取四舍五入的数
     *  */
    private double getSize(double fileSize) {
        // new BigDecimal(double) keeps the exact binary value, so 1.25 gives 1.3 while 1.24 gives
        // 1.2.
        BigDecimal b = new BigDecimal(fileSize);
        return b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public String getCliip() {
        return cliip;
    }

    public long getCreated() {
        return created;
    }

    public String getDevKey() {
        return devKey;
    }

    public String getExpireStr() {
        // Server time is divided by 1000 so it is compared with vipExpire as seconds, and Math.abs
        // makes a past expiry read the same as a future one.
        long current = ServerClock.getInstance().getCurrentTime()/1000;
        long diff = Math.abs( current - vipExpire);
        // Only the minutes branch keeps a decimal: 90 gives "1.5m". The later branches use integer
        // division, so 5400 gives "1h" and 200000 gives "2 day".
        if(diff < 60) {
            return diff + "s";
        } else if (diff < 3600 ){
            return getSize(1.0F*diff/60)+"m";
        }else if (diff < 86400) {
            return diff/60/60 + "h";
        } else {
            return diff/60/60/24+" day";
        }
    }

    /**
     * Treats the argument as seconds since the epoch and formats it in the device's default time
     * zone; null yields an empty string.
     */
    public String getExpireTime(Long lastLoginTime) {
        if (lastLoginTime != null) {
            Date date = new Date(lastLoginTime * 1000);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = formatter.format(date);
            return formattedDate;
        }
        return "";
    }

    public String getFingerprintName() {
        return fingerprintName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public long getUpdate() {
        return Update;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public long getVipExpire() {
        return vipExpire;
    }

    public int getVipType() {
        return vipType;
    }

    public void setCliip(String cliip) {
        this.cliip = cliip;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public void setFingerprintName(String fingerprintName) {
        this.fingerprintName = fingerprintName;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUpdate(long update) {
        Update = update;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setVipExpire(long vipExpire) {
        this.vipExpire = vipExpire;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
