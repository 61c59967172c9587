package stubs.shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import obdedor.MyVPNSessionCallback;
import obdedor.SvpnSessionLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native VPN session behind SvpnSessionLib (library gojni), as a Robolectric
 * shadow of the natives the service calls: a login is accepted for a non-empty host and token,
 * packets sent are counted, and a run can make the server kick, close or send a packet.
 */
@Implements(SvpnSessionLib.class)
public class ShadowSvpnSessionLib {
    /** The callback of the last accepted login; null before one and after its close. */
    public static volatile MyVPNSessionCallback session;
    /** The host of each login tried, in order. */
    public static final List<String> hosts = new CopyOnWriteArrayList<>();
    public static volatile int packetsSent;
    /** The geodata and config of the last enableSmartRouting; null when not called. */
    public static volatile String[] smartRouting;

    private MyVPNSessionCallback cb;

    /** Clears what an earlier run left (ServiceHost.start calls it). */
    public static void reset() {
        session = null;
        hosts.clear();
        packetsSent = 0;
        smartRouting = null;
    }

    @Implementation
    protected static int __New() {
        return 0;
    }

    /** 0 when accepted, 1 when refused. */
    @Implementation
    protected long xrayLogin(String host, long port, String token, String loginToken, MyVPNSessionCallback cb) {
        hosts.add(host);
        if (host == null || host.isEmpty() || token == null || token.isEmpty()) {
            return 1;
        }
        this.cb = cb;
        session = cb;
        return 0;
    }

    @Implementation
    protected void enableSmartRouting(String geodata, String config) {
        smartRouting = new String[] {geodata, config};
    }

    @Implementation
    protected String getTunIp() {
        return "10.255.0.2";
    }

    @Implementation
    protected String getDnsIp() {
        return "10.255.0.1";
    }

    @Implementation
    protected void sendIPData(byte[] ipHdrData) {
        packetsSent++;
    }

    @Implementation
    protected void close() {
        if (session == cb) {
            session = null;
        }
    }

    /** The server kicks the current session with this reason. */
    public static void kick(long reason) {
        session.onKickedByServer(reason);
    }

    /** The server closes the current session. */
    public static void serverClose(long reason) {
        session.onRemoteServerClosed(reason);
    }

    /** The server sends this packet to the device. */
    public static void deliver(byte[] packet) {
        session.onReceivedIPPacketFromServer(packet);
    }
}
