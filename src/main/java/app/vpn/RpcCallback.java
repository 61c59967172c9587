/*
 * Callback contract delivering either raw response bytes or an integer error code.
 */
package app.vpn;

public interface RpcCallback {
    void onResponse(byte[] data);
    void onError(int err);
}
