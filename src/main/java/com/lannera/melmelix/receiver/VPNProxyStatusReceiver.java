/*
 * Relays every broadcast it receives onto VpnEventBus: onReceive hands the intent to the main
 * thread, where handleStatus and postStatusNtf wrap it in a ProxyStatusEvent and dispatch it under
 * "kVPNProxyStatusReceiverNtf".
 */
package com.lannera.melmelix.receiver;

import event.ProxyStatusEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import melmelix.core.DebugLog;
import melmelix.core.VpnEventBus;

//vpn自己的广播
public class VPNProxyStatusReceiver  extends BroadcastReceiver {

    private void handleStatus(Intent intent) {
        postStatusNtf(intent);
    }

    private void postStatusNtf(Intent intent) {
        VpnEventBus.getInstance().dispatch("kVPNProxyStatusReceiverNtf", new ProxyStatusEvent(intent));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.d("VPNProxyStatusReceiver", "VPNProxyStatusReceiver enter onReceive");
        //切到主线程处理
        new Handler(Looper.getMainLooper()).post(() -> {
                    // This runs after onReceive has returned, so listeners see the event later, on
                    // the main thread.
                    handleStatus(intent);
                }
        );
    }
}
