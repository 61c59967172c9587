/*
 * Callbacks a caller supplies to newCoreController; each returns a long.
 */
package obdedor;

public interface CoreCallbackHandler {
    long onEmitStatus(long code, String status);
    long shutdown();
    long startup();
}
