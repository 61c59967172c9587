/*
 * Session events and queries that SvpnSessionLib login calls deliver to a caller.
 */
package obdedor;

public interface MyVPNSessionCallback {
    String getAppInfo();
    String getKxSnSha1();
    void onKickedByServer(long reason);
    void onReceivedIPPacketFromServer(byte[] pkt);
    void onReconnected();
    void onRemoteServerClosed(long reason);
    void onTryConnect(long count);
}
