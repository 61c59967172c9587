/*
 * Proxy to a Go reachability checker: the Java object holds only a reference number, and all four
 * checks run natively. checkSingleHostPort returns a CheckResult proxy, while the batch and
 * net-type checks return plain strings.
 */
package obdedor;

import go.Seq;

public final class HostReachChecker implements Seq.Proxy {
    static {
        Obdedor.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    HostReachChecker(final int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public HostReachChecker() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    public native boolean checkIpv6Reachable();

    public native String checkNetReachType();

    /**
     * The returned CheckResult wraps a Go value, so reading its fields calls back into native
     * code.
     */
    public native CheckResult checkSingleHostPort(String host, String port, long timeoutMs);

    public native String checkBatchHost(String hosts, String port, long timeoutMs);

    /**
     * No state is visible from Java, so any two checkers compare equal, and hashCode hashes an
     * empty array to stay consistent with this.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof HostReachChecker)) {
            return false;
        }
        HostReachChecker that = (HostReachChecker)o;
        return true;
    }

    @Override public int hashCode() {
        java.util.List<Object> list = new java.util.ArrayList<Object>();
        return java.util.Arrays.hashCode(list.toArray());
    }

    @Override public String toString() {
        java.lang.StringBuilder b = new java.lang.StringBuilder();
        b.append("HostReachChecker").append("{");
        return b.append("}").toString();
    }

}
