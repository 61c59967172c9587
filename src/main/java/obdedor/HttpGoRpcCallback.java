/*
 * Result of an async RPC: a failed request id or a JSON reply.
 */
package obdedor;

public interface HttpGoRpcCallback {
    void onFail(long reqId);
    void onReplyed(String jsonStr);
}
