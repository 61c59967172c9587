/*
 * Java handle to a Go RPC client whose state lives entirely on the native side. The callback given
 * to asyncRpcCall or parralAsyncRpcCall is passed into Go through the bridge, and Go later calls
 * onFail or onReplyed on it. lock and unlock are separate calls, so a caller that takes the lock
 * must release it itself.
 */
package obdedor;

import go.Seq;

public final class HttpGoRpcProxyService implements Seq.Proxy {
    static {
        Obdedor.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    HttpGoRpcProxyService(final int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public HttpGoRpcProxyService() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    public native void initLib(String strJson);

    public native void lock();

    public native void unlock();

    public native boolean updateApiProxys(String appUpdateApi, String linkRetryApi, String serverName, String osName, boolean forceRefresh);

    public native void asyncRpcCall(String api, String jsonStr, HttpGoRpcCallback cb);

    public native void parralAsyncRpcCall(String api, String jsonStr, HttpGoRpcCallback cb);

    /**
     * No fields are exposed, so every instance equals every other and hashCode is the same
     * constant for all.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof HttpGoRpcProxyService)) {
            return false;
        }
        HttpGoRpcProxyService that = (HttpGoRpcProxyService)o;
        return true;
    }

    @Override public int hashCode() {
        java.util.List<Object> list = new java.util.ArrayList<Object>();
        return java.util.Arrays.hashCode(list.toArray());
    }

    @Override public String toString() {
        java.lang.StringBuilder b = new java.lang.StringBuilder();
        b.append("HttpGoRpcProxyService").append("{");
        return b.append("}").toString();
    }

}
