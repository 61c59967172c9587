/*
 * Receives status and kick reports from the VPN service over AIDL on a binder thread and re-posts
 * them to the main looper, where HomeFragment turns them into status events. Traffic reports also
 * store the server address and protocol in the fragment right away, before the post, so later
 * main-thread work reads the latest values.
 */
package app.home;

import android.os.Handler;
import android.os.Looper;

import melmelix.core.DebugLog;

import vpnstatus.aidl.StatusCallback;

class VpnCallback extends StatusCallback.StatusCallbackStub {

    final HomeFragment homeFragment;

    VpnCallback(HomeFragment homeFragment){
        this.homeFragment = homeFragment;
    }

    @Override
    public void onStateChanged(int kickType, String connectedIp, long duration, long totalreceivedBytes, long totalwritedBytes) {
        DebugLog.d("melmelix","vpnservice.callback.onKickedByServer,kickType="+kickType+",duration="+duration+",rcvBytes="+totalreceivedBytes+",writebytes="+totalwritedBytes);
        // Forwarded on the main looper, where broadcastKicked runs, with every value captured for
        // the post.
        new Handler(Looper.getMainLooper()).post(() -> onKickedCallback(kickType, connectedIp, duration, totalreceivedBytes, totalwritedBytes));
    }

    /**
     * The status string ends up as the intent action in broadcastStatus.
     */
    @Override
    public void onTrafficUpdate(String connectedIpWithPort, String protocol, String status, long durationts, long totalreceived, long totalwrite, long diffreceived, long diffwrite) {
        DebugLog.d("melmelix","vpnservice.callback.onStatusChanged,strstatus="+status+",duration="+durationts+",rcvBytes="+totalreceived+",writebytes="+totalwrite);
        // Written from the binder thread before posting, so analytics and the detail screen see
        // these values even before the posted report has run.
        homeFragment.serverIp = connectedIpWithPort;
        homeFragment.protocol = protocol;
        new Handler(Looper.getMainLooper()).post(() -> onStatusCallback(connectedIpWithPort,status,durationts,totalreceived,totalwrite,diffreceived,diffwrite));
    }

    private void onKickedCallback(int kickType,String connectedIp,long durationts,long totalReceivedBytes,long totalWriteBytes) {
        homeFragment.broadcastKicked(kickType,connectedIp,durationts,totalReceivedBytes,totalWriteBytes);
    }

    private void onStatusCallback(String connectedIpWithPort, String status, long durationts, long totalReceivedBytes, long totalWriteBytes, long bytesDownPerS,long bytesUpPerS) {
        homeFragment.broadcastStatus(connectedIpWithPort,status,durationts,totalReceivedBytes,totalWriteBytes,bytesDownPerS,bytesUpPerS );
    }
}
