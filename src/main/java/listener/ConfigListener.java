/*
 * Has one callback per outcome, and neither carries data, so a failure gives no reason.
 */
package listener;

/**
 * Told the outcome of a MelmeLixConfigMgr request.
 */
public interface ConfigListener {
    void onSuccess();

    void onFailure();
}
