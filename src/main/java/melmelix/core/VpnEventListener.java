/*
 * Callback for VpnEventBus, receiving an event name and untyped payload.
 */
package melmelix.core;

public interface VpnEventListener {
	void onEvent(String eventName, Object eventData);
}
