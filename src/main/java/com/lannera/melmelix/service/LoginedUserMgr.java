/*
 * Keeps the logged-in user in memory and as JSON in PrefsHelper under "KEY_HOMECN_LOGINED_USER":
 * getUser loads the JSON lazily, and setUser writes or removes the key so the stored copy follows
 * memory.
 */
package com.lannera.melmelix.service;

import android.text.TextUtils;

import com.lannera.melmelix.model.LoginedUserModel;
import com.google.gson.Gson;

public class LoginedUserMgr {
    private static LoginedUserMgr instance;
    private LoginedUserModel user;

    public static LoginedUserMgr getInstance() {
        if(instance == null){
            synchronized (LoginedUserMgr.class){
                if(instance == null){
                    instance = new LoginedUserMgr();
                }
            }
        }
        return instance;
    }

    public LoginedUserModel getUser() {
        // A cached user is returned without rereading preferences.
        if(user != null){
            return user;
        }
        String userjson = PrefsHelper.getInstance().getString("KEY_HOMECN_LOGINED_USER", "");
        // With nothing stored, user stays null and the lookup repeats on the next call.
        if(!TextUtils.isEmpty(userjson)){
            user = new Gson().fromJson(userjson,LoginedUserModel.class);
        }
        return user;
    }

    public void setUser(LoginedUserModel userModel) {
        this.user = userModel;
        Gson gson = new Gson();
        //登录状态变化(退出登录+登录成功)
        if(userModel == null){
            // null clears memory and storage alike, so later getUser calls return null.
            PrefsHelper.getInstance().remove("KEY_HOMECN_LOGINED_USER");
        }else{
            String userjson = gson.toJson(userModel);
            PrefsHelper.getInstance().putString("KEY_HOMECN_LOGINED_USER",userjson);
        }
    }
}
