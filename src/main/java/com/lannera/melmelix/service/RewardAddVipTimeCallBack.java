/*
 * Handles an RPC reply whose body is a UserModel: its user, when present, is saved through
 * LoginedUserMgr before the listener is told.
 */
package com.lannera.melmelix.service;

import com.lannera.melmelix.base.rpcservice.RpcCallBack;
import com.lannera.melmelix.model.LoginedUserModel;
import com.lannera.melmelix.model.UserModel;
import com.google.gson.Gson;

import melmelix.core.DebugLog;
import listener.ConfigListener;

/**
 * Stores the returned user and then tells onTopCallBack of success, even when no user was parsed;
 * a failure is told to onTopCallBack too.
 */
class RewardAddVipTimeCallBack implements RpcCallBack {
    final ConfigListener onTopCallBack;
    final MelmeLixConfigMgr owner;

    /**
     * onTopCallBack is used without a null check in both callbacks, so it must be non-null.
     */
    RewardAddVipTimeCallBack(MelmeLixConfigMgr owner, ConfigListener onTopCallBack) {
        this.onTopCallBack = onTopCallBack;
        this.owner = owner;
    }

    @Override
    public void onSuccess(byte[] bodydata) {
        // The body is decoded with the platform default charset; malformed JSON makes Gson throw
        // here, so neither listener method runs.
        String result = new String(bodydata);
        DebugLog.d("Reward_Add_Vip_Time onSuccess ：", result);
        UserModel userModel = new Gson().fromJson(result, UserModel.class);
        if (userModel != null) {
            LoginedUserModel user = userModel.getUser();
            if (user != null) {
                // setUser also writes the user to preferences, replacing any earlier stored user.
                LoginedUserMgr.getInstance().setUser(user);
            }
        }
        onTopCallBack.onSuccess();
    }

    @Override
    public void onFail(int errcode, String errmsg) {
        DebugLog.d("Reward_Add_Vip_Time onFail ：", errcode + errmsg);
        onTopCallBack.onFailure();
    }
}
