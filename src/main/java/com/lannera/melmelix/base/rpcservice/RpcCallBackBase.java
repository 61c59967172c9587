/*
 * Base for RPC callbacks that records the method name and its creation time on the server clock,
 * so each outcome can report how long the call took.
 */
package com.lannera.melmelix.base.rpcservice;

import java.util.HashMap;
import java.util.Map;

import app.util.ServerClock;

public abstract class RpcCallBackBase implements RpcCallBack {
    private long createTime;
    private String method;
    public RpcCallBackBase(String method){
        this.method = method;
        this.createTime = ServerClock.getInstance().getCurrentTime();
    }

    @Override
    public void onFail(int ret, String msg) {
        Map<String, String> param = new HashMap<>();
        param.put("ret", ret + "");
        param.put("method", method);
        // Cost is the time elapsed since construction, in ServerClock's units.
        param.put("cost", (ServerClock.getInstance().getCurrentTime()-createTime) +"");
    }

    public void onSuccess(int ret) {
        Map<String, String> param = new HashMap<>();
        param.put("method", method);
        param.put("ret", ret + "");
        param.put("cost", (ServerClock.getInstance().getCurrentTime()-createTime) +"");
    }
}
