package go;

/**
 * Stand-in for gomobile's runtime, through which the obdedor classes track their objects in the
 * native core. There is no native library here, so it keeps nothing.
 */
public class Seq {

    /**
     * A Java object that wraps an object of the native core.
     */
    public interface Proxy {
        int incRefnum();
    }

    public static void touch() {
    }

    /**
     * incGoRef and trackGoRef do nothing here, whereas gomobile's Seq keeps reference counts
     * linking Java proxies to Go objects.
     */
    public static void incGoRef(int refnum, Proxy obj) {
    }

    public static void trackGoRef(int refnum, Proxy obj) {
    }
}
