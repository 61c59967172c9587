/*
 * Package entry point holding the library's static native functions and constants, plus the bridge
 * startup that the other classes reach through touch. The static block starts Seq and then runs
 * _init, so the native side is ready before any proxy is built. The nested proxy classes wrap
 * callback objects implemented on the Go side, letting Go hand them to Java as ordinary interface
 * instances.
 */
package obdedor;

import go.Seq;

public abstract class Obdedor {

    private Obdedor() {} // uninstantiable

    /**
     * Empty on purpose: calling it only forces class loading, which runs the static block once.
     */
    public static void touch() {
    }

    private static native void _init();

    static {
        // Seq is touched first so the bridge is loaded before this package's own _init runs.
        Seq.touch();
        _init();
    }

    public static final String APK_SIG_BLOCK_MAGIC = "APK Sig Block 42";

    public static final long CHUNK_SIZE = 1048576L;

    public static final long V3_BLOCK_ID = 4031998144L;

    public static native byte[] aesEncrypt(byte[] data, byte[] key, byte[] iv);

    public static native byte[] aesDecrypt(byte[] data, byte[] key, byte[] iv);

    public static native byte[] pkcS7UnPadding(byte[] origData);

    /**
     * Pads data to a multiple of blockSize; pkcS7UnPadding reverses it.
     */
    public static native byte[] pkcS7Padding(byte[] data, long blockSize);

    /**
     * Passes the Java handler into Go, which can then call its methods; the returned controller is
     * a native object.
     */
    public static native CoreController newCoreController(CoreCallbackHandler handler);

    public static native boolean isPrivate(String host);

    public static native void initCoreEnv(String assetDir, String internalAssetDir);

    public static native long measureOutboundDelay(String config, String coreAssetDir);

    public static native String checkVersionX();

    /**
     * Java face of a CoreCallbackHandler implemented in Go; each method forwards natively to the
     * object behind refnum.
     */
    private static final class proxyCoreCallbackHandler implements Seq.Proxy, CoreCallbackHandler {
        private final int refnum;

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        /**
         * Tracking releases the Go-side reference once this wrapper is collected.
         */
        proxyCoreCallbackHandler(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        public native long onEmitStatus(long code, String status);

        public native long shutdown();

        public native long startup();
    }

    /**
     * Java face of a Go-implemented HttpGoRpcCallback, built by the bridge from a reference
     * number.
     */
    private static final class proxyHttpGoRpcCallback implements Seq.Proxy, HttpGoRpcCallback {
        private final int refnum;

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyHttpGoRpcCallback(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        public native void onFail(long reqId);

        public native void onReplyed(String jsonStr);
    }

    /**
     * Java face of a Go-implemented MyVPNSessionCallback; every method, including the packet
     * delivery, runs natively.
     */
    private static final class proxyMyVPNSessionCallback implements Seq.Proxy, MyVPNSessionCallback {
        private final int refnum;

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyMyVPNSessionCallback(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        public native String getAppInfo();

        public native String getKxSnSha1();

        public native void onKickedByServer(long isReconnection);

        public native void onReceivedIPPacketFromServer(byte[] pkt);

        public native void onReconnected();

        public native void onRemoteServerClosed(long isReconnection);

        public native void onTryConnect(long count);
    }

}
