/*
 * Callback that receives either raw response bytes or a failure code, such as ERROR_TIMEOUT, with
 * a message.
 */
package com.lannera.melmelix.base.rpcservice;

public interface  RpcCallBack {
    int ERROR_TIMEOUT = -100;
    int ERROR_SERVER = -200;
    void onSuccess(byte[] responese);
    void onFail(int ret, String msg);
}
