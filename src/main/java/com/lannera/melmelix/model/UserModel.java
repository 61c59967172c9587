/*
 * Wraps one account object. It is exposed through a getter only.
 */
package com.lannera.melmelix.model;

/**
 * The reply of getselfvpn and of the VIP-time rewards: the account; null when the reply has none.
 */
public class UserModel {
    private LoginedUserModel user;

    public LoginedUserModel getUser() {
        return user;
    }
}
