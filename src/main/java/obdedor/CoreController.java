/*
 * Java handle to a Go object through gomobile's Seq bridge, where refnum names that object on the
 * Go side.
 */
package obdedor;

import go.Seq;

/**
 * The native core's controller, as Obdedor.newCoreController returns it. Has no Java fields, so
 * any two instances compare equal.
 */
public final class CoreController implements Seq.Proxy {
    static {
        // Runs Obdedor.touch once, when the class is first initialised, before any instance
        // exists.
        Obdedor.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    CoreController(final int refnum) {
        this.refnum = refnum;
        // Registers this object with Seq under its reference number.
        Seq.trackGoRef(refnum, this);
    }

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof CoreController)) {
            return false;
        }
        CoreController that = (CoreController)o;
        return true;
    }

    /**
     * Hashes an empty array, so the result is always 1, which fits every instance being equal.
     */
    @Override public int hashCode() {
        java.util.List<Object> list = new java.util.ArrayList<Object>();
        return java.util.Arrays.hashCode(list.toArray());
    }

    @Override public String toString() {
        java.lang.StringBuilder b = new java.lang.StringBuilder();
        b.append("CoreController").append("{");
        return b.append("}").toString();
    }

}
