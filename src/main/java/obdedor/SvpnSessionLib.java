/*
 * Java handle to a Go VPN session whose state, such as tunnel address, DNS address, region and
 * local proxy endpoint, lives natively and is read back through getters. A session is set up with
 * initLib and setLoginType, opened with login or xrayLogin and a MyVPNSessionCallback that Go
 * calls for packets and connection events, fed outbound IP data through sendIPData, and ended with
 * logout or close.
 */
package obdedor;

import go.Seq;

public final class SvpnSessionLib implements Seq.Proxy {
    static {
        Obdedor.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    SvpnSessionLib(final int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public SvpnSessionLib() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    public native void initLib(boolean debug, String tag);

    public native void setLoginType(long loginType);

    /**
     * The callback is passed into Go through the bridge and kept there for later events; the other
     * arguments cross as plain strings and longs, and the result is a long.
     */
    public native long login(String host, long port, String loginToken, String token, String reservered1, String reservered2, String reservered3, String reservered4, long reservered5, long reservered6, MyVPNSessionCallback cb, long writeTimeoutSec, long readTimeoutSec, String network, String proxy);

    /**
     * A shorter login taking host, port, the two tokens and the callback.
     */
    public native long xrayLogin(String host, long port, String token, String loginToken, MyVPNSessionCallback cb);

    public native void enableSmartRouting(String geodata, String config);

    /**
     * Returns a long port number and takes defaultPort as a starting value for the native side.
     */
    public native long getAvailLocalProxyPort(String proxy, long defaultPort);

    public native String getRegion();

    public native String getTunIp();

    public native String getDnsIp();

    public native void sendIPData(byte[] ipHdrData);

    public native String getProxyHost();

    public native long getProxyPort();

    public native void logout();

    public native void close();

    /**
     * Switches the native health check on or off for this session.
     */
    public native void enableHealthcheck(boolean enable);

    public native boolean switchNetwork();

    /**
     * No state is visible from Java, so all sessions compare equal, and hashCode is a constant
     * that matches this.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SvpnSessionLib)) {
            return false;
        }
        SvpnSessionLib that = (SvpnSessionLib)o;
        return true;
    }

    @Override public int hashCode() {
        java.util.List<Object> list = new java.util.ArrayList<Object>();
        return java.util.Arrays.hashCode(list.toArray());
    }

    @Override public String toString() {
        java.lang.StringBuilder b = new java.lang.StringBuilder();
        b.append("SvpnSessionLib").append("{");
        return b.append("}").toString();
    }

}
