/*
 * Wraps a Go-side record of one host reachability check, reached only through a reference number
 * held by the go.Seq bridge. Every getter and setter is native, so each one reads or writes the Go
 * value directly. equals, hashCode and toString are built from those getters, so they show the Go
 * value's fields as they stand at the moment of the call.
 */
package obdedor;

import go.Seq;

public final class CheckResult implements Seq.Proxy {
    static {
        // Touching Obdedor runs its static block once, which starts the bridge and calls _init
        // before any native method here is used.
        Obdedor.touch();
    }

    /**
     * Number identifying the Go object; it is fixed for the proxy's lifetime.
     */
    private final int refnum;

    /**
     * Used when this proxy is passed back into Go: it adds a Go-side reference and returns the
     * number Go uses to find the object.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps a Go object that already exists; tracking ties the Go reference to this Java object's
     * lifetime.
     */
    CheckResult(final int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    /**
     * Asks Go to allocate a fresh value through __New, then tracks it the same way as the wrapping
     * constructor.
     */
    public CheckResult() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    public final native String getHost();

    public final native void setHost(String v);

    public final native boolean getReachable();

    public final native void setReachable(boolean v);

    public final native long getDurationMs();

    public final native void setDurationMs(long v);

    public final native String getError();

    public final native void setError(String v);

    /**
     * Compares the four fields through their getters, so two separate proxies with matching values
     * are equal; a null string matches only null.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof CheckResult)) {
            return false;
        }
        CheckResult that = (CheckResult)o;
        String thisV0 = this.getHost();
        String thatV0 = that.getHost();
        if (thisV0 == null) {
            if (thatV0 != null) {
                return false;
            }
        } else if (!thisV0.equals(thatV0)) {
            return false;
        }
        boolean val1 = this.getReachable();
        boolean val2 = that.getReachable();
        if (val1 != val2) {
            return false;
        }
        long val3 = this.getDurationMs();
        long val4 = that.getDurationMs();
        if (val3 != val4) {
            return false;
        }
        String thisV7 = this.getError();
        String thatV7 = that.getError();
        if (thisV7 == null) {
            if (thatV7 != null) {
                return false;
            }
        } else if (!thisV7.equals(thatV7)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same four fields in the same order as equals, so equal results hash alike; a null
     * string counts as zero inside Arrays.hashCode.
     */
    @Override public int hashCode() {
        java.util.List<Object> list = new java.util.ArrayList<Object>();
        Object o0 = this.getHost();
        list.add(o0);
        boolean i1 = this.getReachable();
        list.add(i1);
        long i2 = this.getDurationMs();
        list.add(i2);
        Object o3 = this.getError();
        list.add(o3);
        return java.util.Arrays.hashCode(list.toArray());
    }

    /**
     * Produces a string such as CheckResult{Host:a,Reachable:true,DurationMs:12,Error:null,},
     * keeping the comma after the last field.
     */
    @Override public String toString() {
        java.lang.StringBuilder b = new java.lang.StringBuilder();
        b.append("CheckResult").append("{");
        b.append("Host:").append(getHost()).append(",");
        b.append("Reachable:").append(getReachable()).append(",");
        b.append("DurationMs:").append(getDurationMs()).append(",");
        b.append("Error:").append(getError()).append(",");
        return b.append("}").toString();
    }

}
